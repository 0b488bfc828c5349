/*
 * Plain holder for one roll-list row: the student's id, name, roll and attendance mark. Each is a
 * string, stored and returned exactly as set with no checks, so null or an unexpected mark is kept
 * unchanged.
 */
package belratec.app.fathimamatha.AttendanceNew;

/**
 * One student of the roll list. attendance is "off", "mid" or "on".
 */
public class StudentAttendanceModel {
    private String studentID;
    private String name;
    private String roll;
    private String attendance;

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoll() {
        return roll;
    }

    public void setRoll(String roll) {
        this.roll = roll;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }
}
