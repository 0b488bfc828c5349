package belratec.app.fathimamatha;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The school server's endpoints that the screens call through Retrofit. Each is a form-encoded
 * POST to the method's own name; the reply is the raw body text.
 */
public interface Api {

    @FormUrlEncoded
    @POST("get_attendance_by_sectionID_date")
    Call<String> get_attendance_by_sectionID_date(@Field("sectionID") String sectionID, @Field("date") String date,
                                                  @Field("u_type") String u_type, @Field("u_id") String u_id);

    @FormUrlEncoded
    @POST("submit_attendance")
    Call<String> submit_attendance(@Field("attendance") String attendance, @Field("sms") String sms,
                                   @Field("sectionID") String sectionID, @Field("date") String date,
                                   @Field("u_type") String u_type, @Field("u_id") String u_id);

    @FormUrlEncoded
    @POST("getUserList")
    Call<String> getUserList(@Field("u_id") String u_id, @Field("user_type") String user_type);

    @FormUrlEncoded
    @POST("getCompose")
    Call<String> getCompose(@Field("message") String message, @Field("sender_id") String sender_id,
                            @Field("receiver_id") String receiver_id, @Field("user_type") String user_type);

    @FormUrlEncoded
    @POST("getMessages")
    Call<String> getMessages(@Field("msg_tc") String msg_tc);
}
