/*
 * Tests the contact list that starts chats. It also holds two helpers shared with the
 * doubt-contact test. contacts waits for the three contacts the server sends.
 * openedThreadsLastMessage waits for the chat screen that a compose starts, checks it is for the
 * tapped contact, and reads that thread's last message from the server. The tests cover row
 * labels, a swipe-down reload, refusal when offline, the compose prompt, and closing when the
 * server cannot be reached.
 */
package belratec.app.fathimamatha.chatuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import belratec.app.fathimamatha.AppTest;
import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.chatRoom.ChatTestActivity;

public class ChatUserActivityTest extends AppTest {

    /** Opens a contact list and waits for the server's contacts (all users but the signed-in one). */
    public static RecyclerView contacts(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The count is fixed at three, so a server reply with a different number of users makes
        // every caller wait out the ten seconds.
        idleUntil(() -> list.getChildCount() == 3);
        return list;
    }

    /** Waits for the chat screen that a compose opens, and returns the last message of its thread. */
    public static JSONObject openedThreadsLastMessage(String contactID) throws Exception {
        // A one-element array lets the lambda keep the intent it pulls. Each poll consumes one
        // started intent, so the first one found is the one checked.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = nextStartedActivity()) != null);
        assertEquals(ChatTestActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(contactID, started[0].getStringExtra("sender_id"));
        // The thread is read from the server by the key the intent carries, so the check covers
        // what was stored rather than what is shown.
        JSONArray thread = new JSONArray(server("getMessages", "msg_tc=" + started[0].getStringExtra("msg_tc")));
        return thread.getJSONObject(thread.length() - 1);
    }

    @Test
    public void listsTheContactsAndReloadsOnASwipeDown() throws Exception {
        ChatUserActivity activity = Robolectric.buildActivity(ChatUserActivity.class).setup().get();
        RecyclerView list = contacts(activity);
        assertEquals("Mary Teacher", text(list.getChildAt(0), R.id.name));
        // In these rows the city field holds the contact's user type.
        assertEquals("Teacher", text(list.getChildAt(0), R.id.city));
        assertEquals("Student", text(list.getChildAt(2), R.id.city));

        RecyclerView.Adapter<?> before = list.getAdapter();
        swipeDown(activity.swipeLayout);
        // A reload shows up as a new adapter object, so identity, not contents, marks it as done.
        idleUntil(() -> list.getAdapter() != before);
        assertNotSame(before, list.getAdapter());
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(activity.swipeLayout.isRefreshing());

        goOffline();
        // The offline refusal is checked with no looper pass, so the toast and the stopped spinner
        // come on the swipe itself.
        swipeDown(activity.swipeLayout);
        assertEquals("Please connect to Network", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.swipeLayout.isRefreshing());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendOnAContactsPromptComposesTheMessageAndOpensTheThread() throws Exception {
        ChatUserActivity activity = Robolectric.buildActivity(ChatUserActivity.class).setup().get();
        contacts(activity).getChildAt(0).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.et_new_msg)).setText("Hello Mary");
        // Contact row 0 has id 2, as the started chat's sender_id shows. The typed text should
        // become the last message, sent by user 1.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject last = openedThreadsLastMessage("2");
        assertEquals("Hello Mary", last.getString("message"));
        assertEquals("1", last.getString("sender"));
    }

    @Test
    public void closesWhenTheServerCannotBeReached() throws Exception {
        String url = System.getProperty("phppath.url");
        // The address is swapped for one where nothing listens, so the screen's fetch fails.
        // finally puts the real address back, because the server serves the whole run.
        System.setProperty("phppath.url", unreachableURL());
        try {
            ChatUserActivity activity = Robolectric.buildActivity(ChatUserActivity.class).setup().get();
            idleUntil(activity::isFinishing);
            assertTrue(activity.isFinishing());
            assertEquals("No data fetched..", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("phppath.url", url);
        }
    }
}
