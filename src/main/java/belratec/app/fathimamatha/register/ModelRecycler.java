/*
 * Mutable holder for one register row. All thirteen fields are strings, stored and returned as
 * set, so ids such as classesID and sectionID are not parsed or checked here.
 */
package belratec.app.fathimamatha.register;

/**
 * One student of the register, as the server's get_studentDet reply gives it. active is "1"
 * (admitted) or "0" (pending).
 */
public class ModelRecycler {
    private String studentID;
    private String name;
    /**
     * classes and section hold the names shown; classesID and sectionID hold the matching ids.
     * GetStudents fills all four from get_studentDet keys of the same names.
     */
    private String classes;
    private String classesID;
    private String section;
    private String sectionID;
    /**
     * roll and registerNO are the two values RegisterUpdateActivity edits and posts back under the
     * keys roll and registerNO.
     */
    private String roll;
    private String registerNO;
    private String parentID;
    private String phone;
    /**
     * school and place are filled from the reply like the other fields; nothing here reads them.
     */
    private String school;
    private String place;
    /**
     * Compared as text. GetStudents uses getString, which turns a numeric 1 in the JSON into "1".
     */
    private String active;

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

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getClassesID() {
        return classesID;
    }

    public void setClassesID(String classesID) {
        this.classesID = classesID;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSectionID() {
        return sectionID;
    }

    public void setSectionID(String sectionID) {
        this.sectionID = sectionID;
    }

    public String getRoll() {
        return roll;
    }

    public void setRoll(String roll) {
        this.roll = roll;
    }

    public String getRegisterNO() {
        return registerNO;
    }

    public void setRegisterNO(String registerNO) {
        this.registerNO = registerNO;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
