/*
 * Tests the chat thread screen. Before each test, a fixture composes a two-message exchange on the
 * server between user 4 and the signed-in user 1. Each test opens the screen on that thread's
 * msg_tc. thread reads the server's copy, so tests can compare what is on screen with what is
 * stored after a send. open waits until the adapter holds the expected number of messages, because
 * they arrive from another thread after setup. The tests cover which side each message sits on,
 * sending and reloading, refusing an empty message, and a screen with no thread.
 */
package belratec.app.fathimamatha.chatRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belratec.app.fathimamatha.AppTest;
import belratec.app.fathimamatha.R;

public class ChatTestActivityTest extends AppTest {
    /**
     * Thread key from the second compose, with its JSON quotes removed. It is reused by the intent
     * and by every server read.
     */
    String msg_tc;

    @Before
    public void openAThreadWithAParent() {
        // The parent's question is sent first, so it becomes the second-to-last message of the
        // thread and the reply the last.
        server("getCompose", "message=Is there class tomorrow?&sender_id=4&receiver_id=1");
        // The compose reply is the thread key as a quoted JSON string, so replace strips the
        // quotes to leave the bare key.
        msg_tc = server("getCompose", "message=Yes&sender_id=1&receiver_id=4").replace("\"", "");
    }

    JSONArray thread() throws Exception {
        return new JSONArray(server("getMessages", "msg_tc=" + msg_tc));
    }

    /**
     * messages is the count the adapter must reach. Callers pass a length read from the server
     * just before, which keeps the wait in step with the stored thread.
     */
    ChatTestActivity open(int messages) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatTestActivity.class)
                .putExtra("msg_tc", msg_tc).putExtra("sender_id", "4").putExtra("sender_name", "Anu Joseph");
        ChatTestActivity activity = Robolectric.buildActivity(ChatTestActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerchatroom);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == messages);
        return activity;
    }

    @Test
    public void showsTheThreadOwnMessagesRightAndTheBackArrowLeaves() throws Exception {
        JSONArray thread = thread();
        ChatTestActivity activity = open(thread.length());
        assertEquals("Anu Joseph", activity.tv_sendName.getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerchatroom);
        // Positions are counted from the end because the fixture runs before every test and the
        // server keeps the messages of earlier tests.
        RecyclerView.ViewHolder parents = list.findViewHolderForAdapterPosition(thread.length() - 2);
        RecyclerView.ViewHolder own = list.findViewHolderForAdapterPosition(thread.length() - 1);
        TextView parentsMessage = parents.itemView.findViewById(R.id.chatmessage);
        TextView ownMessage = own.itemView.findViewById(R.id.chatmessage);
        assertEquals("Is there class tomorrow?", parentsMessage.getText().toString());
        // The message text's layout gravity is how sides are told apart: START for the other
        // party, END for the signed-in user.
        assertEquals(Gravity.START, ((LinearLayout.LayoutParams) parentsMessage.getLayoutParams()).gravity);
        assertEquals("Yes", ownMessage.getText().toString());
        assertEquals(Gravity.END, ((LinearLayout.LayoutParams) ownMessage.getLayoutParams()).gravity);

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendsATypedMessageAndReloadsTheThread() throws Exception {
        int before = thread().length();
        ChatTestActivity activity = open(before);
        activity.et_message.setText("See you then");
        activity.fab_send.performClick();
        // The box is already empty right after the click, before any reply, so the clearing
        // happens on the click itself.
        assertEquals("", activity.et_message.getText().toString());
        // the next message is typed while the thread reloads
        activity.et_message.setText("And the bus?");
        RecyclerView list = activity.findViewById(R.id.recyclerchatroom);
        // Waits until the list has grown by exactly the one sent message.
        idleUntil(() -> list.getAdapter().getItemCount() == before + 1);
        JSONArray thread = thread();
        assertEquals("See you then", thread.getJSONObject(before).getString("message"));
        assertEquals("1", thread.getJSONObject(before).getString("sender"));
        assertEquals(before + 1, list.getAdapter().getItemCount());
        // The text typed during the reload is still there afterwards, so the reload leaves the box
        // alone.
        assertEquals("And the bus?", activity.et_message.getText().toString());
    }

    @Test
    public void refusesAnEmptyMessage() throws Exception {
        int before = thread().length();
        ChatTestActivity activity = open(before);
        // The box was never filled, so the test expects a refusal and an unchanged thread length
        // on the server.
        activity.fab_send.performClick();
        idleUntil(() -> true);
        assertEquals("Can't send empty message", ShadowToast.getTextOfLatestToast());
        assertEquals(before, thread().length());
    }

    @Test
    public void withoutAThreadThereIsNoReceiverAndNothingIsSent() {
        // Built with no extras, so there is neither a thread key nor a receiver.
        ChatTestActivity activity = Robolectric.buildActivity(ChatTestActivity.class).setup().get();
        activity.et_message.setText("Hello");
        activity.fab_send.performClick();
        idleUntil(() -> true);
        assertEquals("Chat not created.. ", ShadowToast.getTextOfLatestToast());
        // A refused send keeps the typed text in the box.
        assertEquals("Hello", activity.et_message.getText().toString());
    }
}
