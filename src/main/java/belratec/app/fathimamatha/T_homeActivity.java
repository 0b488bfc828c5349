package belratec.app.fathimamatha;

/**
 * The home screen of every user type but Admin: the same screen as Admin_hom.
 */
public class T_homeActivity extends Admin_hom {
}
