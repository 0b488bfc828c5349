package belratec.app.fathimamatha.chatuser_doubt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import belratec.app.fathimamatha.AppTest;
import belratec.app.fathimamatha.R;
import belratec.app.fathimamatha.chatuser.ChatUserActivityTest;

public class ChatUserDoubtActivityTest extends AppTest {

    @Test
    public void aTapOnAContactSendsTheQuestionAndOpensTheThread() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUserDoubtActivity.class)
                .putExtra("message", "When is the exam?");
        ChatUserDoubtActivity activity = Robolectric.buildActivity(ChatUserDoubtActivity.class, intent).setup().get();
        RecyclerView list = ChatUserActivityTest.contacts(activity);
        assertEquals("John Teacher", text(list.getChildAt(1), R.id.name));
        assertEquals("Instructor", text(list.getChildAt(1), R.id.city));
        assertEquals("Student", text(list.getChildAt(2), R.id.city));

        list.getChildAt(1).performClick();
        JSONObject last = ChatUserActivityTest.openedThreadsLastMessage("3");
        assertEquals("When is the exam?", last.getString("message"));
        assertEquals("1", last.getString("sender"));
    }
}
