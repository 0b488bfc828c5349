/*
 * Mutable holder for one chat message. Each setter stores its string as given and each getter
 * returns it, with no parsing of the id, thread key, timestamp or read flag, so callers convert or
 * compare them themselves.
 */
package belratec.app.fathimamatha.chatRoom;

/**
 * One message of a thread, as the server's getMessages reply gives it.
 */
public class ModelRecycler {
    private String msgid;
    /**
     * Same name as the msg_tc field that Api.getMessages posts, which is how a thread is asked
     * for.
     */
    private String msg_tc;
    private String message;
    private String senderID;
    /**
     * Kept as the server's text; no date format or time zone is applied here.
     */
    private String timestamp;
    private String read_status;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getMsg_tc() {
        return msg_tc;
    }

    public void setMsg_tc(String msg_tc) {
        this.msg_tc = msg_tc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getRead_status() {
        return read_status;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }
}
