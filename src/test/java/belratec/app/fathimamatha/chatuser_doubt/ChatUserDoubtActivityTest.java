/*
 * Tests the contact picker that forwards a question. The screen opens with the question in the
 * message extra, and a tap on a contact sends it and opens that contact's thread. It reuses
 * ChatUserActivityTest's helpers to wait for the three contacts and to read the opened thread's
 * last message. One test taps two contacts before any reply and checks that each started chat
 * carries the contact that was tapped. Another checks that an offline swipe stops the spinner.
 */
package belratec.app.fathimamatha.chatuser_doubt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belratec.app.fathimamatha.AppTest;
import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.chatuser.ChatUserActivityTest;

public class ChatUserDoubtActivityTest extends AppTest {

    static ChatUserDoubtActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUserDoubtActivity.class)
                .putExtra("message", "When is the exam?");
        return Robolectric.buildActivity(ChatUserDoubtActivity.class, intent).setup().get();
    }

    @Test
    public void aTapOnAContactSendsTheQuestionAndOpensTheThread() throws Exception {
        RecyclerView list = ChatUserActivityTest.contacts(open());
        // Row 1 here is expected to read Instructor in its city field, and the tap below goes to
        // that same row.
        assertEquals("John Teacher", text(list.getChildAt(1), R.id.name));
        assertEquals("Instructor", text(list.getChildAt(1), R.id.city));
        assertEquals("Student", text(list.getChildAt(2), R.id.city));

        list.getChildAt(1).performClick();
        // The contact on row 1 has id 3, so the started chat must carry sender_id 3 and its thread
        // must end with the question from user 1.
        JSONObject last = ChatUserActivityTest.openedThreadsLastMessage("3");
        assertEquals("When is the exam?", last.getString("message"));
        assertEquals("1", last.getString("sender"));
    }

    @Test
    public void eachReplyOpensTheContactThatWasTapped() {
        RecyclerView list = ChatUserActivityTest.contacts(open());
        // the second tap comes before the first reply
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        List<String> opened = new ArrayList<>();
        // Each poll records at most one started intent as its id and name, until both taps have
        // produced a chat.
        idleUntil(() -> {
            Intent started = nextStartedActivity();
            if (started != null) {
                opened.add(started.getStringExtra("sender_id") + " " + started.getStringExtra("sender_name"));
            }
            return opened.size() == 2;
        });
        // Sorting removes any dependence on which reply came back first. Only the pairing of each
        // id with its name is checked.
        opened.sort(null);
        assertEquals(List.of("2 Mary Teacher", "3 John Teacher"), opened);
    }

    @Test
    public void aSwipeDownOfflineStopsTheSpinner() throws Exception {
        ChatUserDoubtActivity activity = open();
        ChatUserActivityTest.contacts(activity);
        goOffline();
        // The offline check runs with no looper pass, so the refusal and the stopped spinner both
        // come on the swipe itself.
        swipeDown(activity.swipeLayout);
        assertEquals("Please connect to Network", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.swipeLayout.isRefreshing());
    }
}
