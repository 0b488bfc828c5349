package belratec.app.fathimamatha.chatuser_doubt;

/**
 * A chat contact that also carries the question to be sent to it.
 */
public class ModelRecycler extends belratec.app.fathimamatha.chatuser.ModelRecycler {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
