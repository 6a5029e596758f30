/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Retrofit generates the
 * implementation, and each method builds one request from its annotations and returns an RxJava
 * Observable of the response, converted into the declared bean type. Paths sit under the AppApi,
 * v1, Consumes and Meeting prefixes and resolve against the base URL of the Retrofit instance.
 * Form POSTs put their @Field values in a url-encoded body, while GETs put @Query values into the
 * URL. Several methods share one path and differ only in which keys they send, so the overload a
 * caller picks decides which parameters reach the server.
 */
package com.pellalio.parknail.http;

import com.pellalio.baselib.base.BaseBean;
import com.pellalio.baselib.bean.DefaultStringBean;
import com.pellalio.baselib.bean.InvestListBean;
import com.pellalio.baselib.bean.UserBean;
import com.pellalio.baselib.bean.UserInfoBean;
import com.pellalio.parknail.base.BaseCodeBean;
import com.pellalio.parknail.model.AboutBean;
import com.pellalio.parknail.model.AnalyzeBean;
import com.pellalio.parknail.model.ArticleBean;
import com.pellalio.parknail.model.ArticleListBean;
import com.pellalio.parknail.model.AssetsCompanyBean;
import com.pellalio.parknail.model.AuthoritySettingBean;
import com.pellalio.parknail.model.BackLogListBean;
import com.pellalio.parknail.model.Bank;
import com.pellalio.parknail.model.BankCard;
import com.pellalio.parknail.model.BannerListBean;
import com.pellalio.parknail.model.BaseArrayDataBean;
import com.pellalio.parknail.model.BaseDataBean;
import com.pellalio.parknail.model.CarMonthEntry;
import com.pellalio.parknail.model.ChargeListBean;
import com.pellalio.parknail.model.CompanyDevice;
import com.pellalio.parknail.model.CompanyDeviceBean;
import com.pellalio.parknail.model.CompanyListBean;
import com.pellalio.parknail.model.CompanyOutputBean;
import com.pellalio.parknail.model.Company_v2;
import com.pellalio.parknail.model.ConsumeListBean;
import com.pellalio.parknail.model.ContentBean;
import com.pellalio.parknail.model.DiningBean;
import com.pellalio.parknail.model.DiningListBean;
import com.pellalio.parknail.model.DormitoryListBean;
import com.pellalio.parknail.model.DynamicBean;
import com.pellalio.parknail.model.DynamicListBean;
import com.pellalio.parknail.model.ElectricityEntry;
import com.pellalio.parknail.model.EnergyListBean;
import com.pellalio.parknail.model.EnterStateBean;
import com.pellalio.parknail.model.EquipListBean;
import com.pellalio.parknail.model.Guest;
import com.pellalio.parknail.model.HistoryListBean;
import com.pellalio.parknail.model.HistoryPatrol;
import com.pellalio.parknail.model.HistoryRecruitBean;
import com.pellalio.parknail.model.Introduction;
import com.pellalio.parknail.model.MarkModel;
import com.pellalio.parknail.model.MeetRoomBean;
import com.pellalio.parknail.model.MeetingBean;
import com.pellalio.parknail.model.MeetingListBean;
import com.pellalio.parknail.model.MessageListBean;
import com.pellalio.parknail.model.MobileParkBean;
import com.pellalio.parknail.model.Monitor;
import com.pellalio.parknail.model.NoticeListBean;
import com.pellalio.parknail.model.PMMonthEntry;
import com.pellalio.parknail.model.ParkBean;
import com.pellalio.parknail.model.ParkChartBean;
import com.pellalio.parknail.model.PayBean;
import com.pellalio.parknail.model.PayStateBean;
import com.pellalio.parknail.model.PeopleMonthEntry;
import com.pellalio.parknail.model.PopupBean;
import com.pellalio.parknail.model.PositionListBean;
import com.pellalio.parknail.model.Recharge;
import com.pellalio.parknail.model.RecommendBean;
import com.pellalio.parknail.model.RecommendListBean;
import com.pellalio.parknail.model.RecruitInfoBean;
import com.pellalio.parknail.model.RecruitListBean;
import com.pellalio.parknail.model.Room;
import com.pellalio.parknail.model.StaffListBean;
import com.pellalio.parknail.model.StateBean;
import com.pellalio.parknail.model.TaxBean;
import com.pellalio.parknail.model.VersionCodeBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Methods here only describe requests; instances come from Retrofit.create, so callers never build
 * URLs or bodies themselves. List endpoints return wrappers such as BaseArrayDataBean<T>, where T
 * is the element type the converter builds.
 */
public interface ApiHelper {
    /**
     * Sends mobile, code and password as three form fields. Retrofit form-encodes each value, so
     * characters such as & or = in a password arrive as part of the value and do not split the
     * body.
     */
    @FormUrlEncoded
    @POST("AppApi/users/reset-pwd")
    Observable<UserInfoBean> reset(@Field("mobile") String mobile,
                                   @Field("code") String code,
                                   @Field("password") String password);

    /**
     * The Java parameter userName is sent under the key username, because the annotation string,
     * not the variable name, is what goes on the wire. codeLogin, login and reset all return
     * UserInfoBean, so callers handle the result the same way whichever credential was used.
     */
    @FormUrlEncoded
    @POST("AppApi/users/code-login")
    Observable<UserInfoBean> codeLogin(@Field("username") String userName,
                                       @Field("code") String code);

    @FormUrlEncoded
    @POST("AppApi/users/login")
    Observable<UserInfoBean> login(@Field("username") String userName,
                                   @Field("password") String password);

    /**
     * Two verify overloads post to the same AppApi/users/bind path. This one sends only
     * origin_mobile and origin_code and returns BaseBean. The next one adds type and the external
     * account fields and returns UserBean. Java picks the overload by argument list:
     * verify(mobile, code) reaches this one, and verify(1, uid, name, token, mobile, code) reaches
     * the other.
     */
    @FormUrlEncoded
    @POST("AppApi/users/bind")
    Observable<BaseBean> verify(@Field("origin_mobile") String originMobile,
                                @Field("origin_code") String originCode);

    /**
     * The int type is written as decimal text, so 2 becomes type=2. The String fields are sent as
     * given, and any that are null are left out of the body by Retrofit.
     */
    @FormUrlEncoded
    @POST("AppApi/users/bind")
    Observable<UserBean> verify(@Field("type") int type,
                                @Field("external_uid") String externalUid,
                                @Field("external_name") String externalName,
                                @Field("token") String token,
                                @Field("origin_mobile") String originMobile,
                                @Field("origin_code") String originCode);

    /**
     * Posts the mobile number with an int type. The response is a plain BaseBean with no typed
     * payload.
     */
    @FormUrlEncoded
    @POST("AppApi/users/sendMsg")
    Observable<BaseBean> code(@Field("mobile") String mobile,
                              @Field("type") int type);

    @POST("AppApi/users/logout")
    Observable<BaseBean> outLogin();

    /**
     * Returns the list as BaseArrayDataBean<MarkModel>. The POST carries no body parameters.
     */
    @POST("AppApi/AuthorityList")
    Observable<BaseArrayDataBean<MarkModel>> showAuthority();

    /**
     * No parameter names the user, so nothing in this interface identifies which account's data
     * comes back.
     */
    @GET("AppApi/users")
    Observable<UserBean> showUserInfo();

    /**
     * AppApi list endpoints page with the keys page and size, while most v1 endpoints below use
     * page and num. Both are sent exactly as named, so a caller must use the pair the path
     * expects.
     */
    @FormUrlEncoded
    @POST("AppApi/visitor_list")
    Observable<BaseArrayDataBean<Guest>> showVisitor(@Field("page") int page,
                                                     @Field("size") int size);

    /**
     * Same paging pair as showVisitor. The element type is Monitor.
     */
    @FormUrlEncoded
    @POST("AppApi/monitor_list")
    Observable<BaseArrayDataBean<Monitor>> showMonitor(@Field("page") int page,
                                                       @Field("size") int size);

    /**
     * Form POST paging with page and size. Items come back as BankCard.
     */
    @FormUrlEncoded
    @POST("AppApi/Bankcard_list")
    Observable<BaseArrayDataBean<BankCard>> showBankList(@Field("page") int page,
                                                         @Field("size") int size);

    /**
     * Unlike the bank card calls around it, this is a GET, so page and size go into the query
     * string, for example AppApi/bank_list?page=1&size=20.
     */
    @GET("AppApi/bank_list")
    Observable<BaseArrayDataBean<Bank>> showBankArray(@Query("page") int page,
                                                      @Query("size") int size);

    /**
     * The Java names differ from the wire keys: name goes out as card_name, card as card_number,
     * bankId as bank_id and mobile as tel_num.
     */
    @FormUrlEncoded
    @POST("AppApi/Bankcard_add")
    Observable<BaseBean> onCreateBankCard(@Field("card_name") String name,
                                          @Field("card_number") String card,
                                          @Field("bank_id") String bankId,
                                          @Field("tel_num") String mobile);

    /**
     * Sends one card_id field, taken from the id of the card to remove.
     */
    @FormUrlEncoded
    @POST("AppApi/Bankcard_delete")
    Observable<BaseBean> unBindCard(@Field("card_id") String cardId);

    /**
     * parentId is a String sent as given. Passing null makes Retrofit omit the parentId field,
     * while page and size are primitives and are always sent.
     */
    @FormUrlEncoded
    @POST("AppApi/searchDormInfo")
    Observable<BaseArrayDataBean<Room>> showRoomArray(@Field("page") int page,
                                                      @Field("size") int size,
                                                      @Field("parentId") String parentId);

    /**
     * This and the four park history endpoints after it take no input and are POSTs with empty
     * bodies. Each returns its own entry type, mostly inside BaseArrayDataBean.
     */
    @POST("AppApi/parklishi_envir")
    Observable<BaseArrayDataBean<PMMonthEntry>> showParkParticulate();

    @POST("AppApi/car_flowlishi")
    Observable<BaseArrayDataBean<CarMonthEntry>> showParkFlowCar();

    @POST("AppApi/people_flowlishi")
    Observable<BaseArrayDataBean<PeopleMonthEntry>> showParkFlowUser();

    /**
     * Returns a single ParkChartBean rather than an array wrapper, unlike the history endpoints
     * next to it.
     */
    @POST("AppApi/yuanqushuju")
    Observable<ParkChartBean> showParkInformation();

    @POST("AppApi/guangfulishi_detail")
    Observable<BaseArrayDataBean<ElectricityEntry>> showParkElectricity();

    /**
     * Three showEnergyList overloads share the name. This one posts its int parameter, named type,
     * under the form key date to Consumes/consumption. The two below GET
     * AppApi/park/energy-analyze with type and date as query keys, and the last also adds user_id.
     * All three return EnergyListBean. For example, showEnergyList(3, 7) requests
     * energy-analyze?type=3&date=7.
     */
    @FormUrlEncoded
    @POST("Consumes/consumption")
    Observable<EnergyListBean> showEnergyList(@Field("date") int type);

    @GET("AppApi/park/energy-analyze")
    Observable<EnergyListBean> showEnergyList(@Query("type") int type,
                                              @Query("date") int month);

    /**
     * The third int goes out as user_id. Because all three are primitives, every key is always
     * present in the query.
     */
    @GET("AppApi/park/energy-analyze")
    Observable<EnergyListBean> showEnergyList(@Query("type") int type,
                                              @Query("date") int month,
                                              @Query("user_id") int userId);

    /**
     * Query keys follow parameter order, so showConsumeList(1, 10, 2, 5) requests
     * energy-consume?page=1&num=10&type=2&date=5.
     */
    @GET("AppApi/park/energy-consume")
    Observable<ConsumeListBean> showConsumeList(@Query("page") int page,
                                                @Query("num") int num,
                                                @Query("type") int type,
                                                @Query("date") int date);

    /**
     * Sends userId as a String under the key userId, whereas the energy-analyze overload sends
     * user_id as an int. Each path gets the key spelling and type it is declared with.
     */
    @FormUrlEncoded
    @POST("Consumes/consumptionInfoComp")
    Observable<EnergyListBean> showConsumesList(@Field("date") int type,
                                                @Field("userId") String userId);

    /**
     * Form POST paging with page and num, plus an int date, on the Consumes prefix.
     */
    @FormUrlEncoded
    @POST("Consumes/consumptionInfo")
    Observable<ConsumeListBean> showConsumes(@Field("page") int page,
                                             @Field("num") int num,
                                             @Field("date") int date);

    /**
     * Single userId form field. The answer is a PayStateBean.
     */
    @FormUrlEncoded
    @POST("Consumes/searchUser")
    Observable<PayStateBean> showPayState(@Field("userId") String userId);

    /**
     * v1 list endpoints such as this one page with the query keys page and num.
     */
    @GET("v1/home/banner")
    Observable<BannerListBean> showBanner(@Query("page") int page,
                                          @Query("num") int num);

    /**
     * Takes no parameters. The result is a VersionCodeBean.
     */
    @GET("v1/home/version")
    Observable<VersionCodeBean> showAndroidVersion();

    /**
     * Paged GET using page and num. The result is a NoticeListBean.
     */
    @GET("v1/user/life-notice")
    Observable<NoticeListBean> showNoticeList(@Query("page") int page,
                                              @Query("num") int num);

    /**
     * Selected by an int type. Returns DefaultStringBean, the same result type as showServerMobile
     * and showEnterInfo.
     */
    @GET("v1/user/read-num")
    Observable<DefaultStringBean> showReadNo(@Query("type") int type);

    /**
     * Paged like the other v1 user lists. The result is a BackLogListBean.
     */
    @GET("v1/user/company-backlog")
    Observable<BackLogListBean> showLogList(@Query("page") int page,
                                            @Query("num") int num);

    /**
     * Paged with page and num. The result is a HistoryListBean.
     */
    @GET("v1/user/recruit-log")
    Observable<HistoryListBean> showHistoryList(@Query("page") int page,
                                                @Query("num") int num);

    /**
     * A POST with no body parameters, so Retrofit sends it with an empty body.
     */
    @POST("v1/user/clean-life-notice")
    Observable<BaseBean> clearLife();

    @GET("v1/user/system-message")
    Observable<MessageListBean> showSystemList(@Query("page") int page,
                                               @Query("num") int num);

    /**
     * Adds an int type filter to the usual page and num query keys.
     */
    @GET("v1/user/charge-log")
    Observable<ChargeListBean> showChargeList(@Query("page") int page,
                                              @Query("num") int num,
                                              @Query("type") int type);

    /**
     * showDiningList and showMeetList hit the same v1/user/subscribe path with the same three
     * keys. The response is converted into whichever bean the chosen method declares,
     * DiningListBean or MeetingListBean, whatever type value is sent.
     */
    @GET("v1/user/subscribe")
    Observable<DiningListBean> showDiningList(@Query("page") int page,
                                              @Query("num") int num,
                                              @Query("type") int type);

    /**
     * Same request shape as showDiningList. Only the declared result type differs.
     */
    @GET("v1/user/subscribe")
    Observable<MeetingListBean> showMeetList(@Query("page") int page,
                                             @Query("num") int num,
                                             @Query("type") int type);

    /**
     * date is a String here, unlike the int date used elsewhere, so it is sent verbatim and only
     * URL-encoded by Retrofit.
     */
    @GET("v1/user/charge-log-analyze")
    Observable<AnalyzeBean> showAnalyze(@Query("date") String date);

    /**
     * The Java parameter id goes out under the key park_id, after page, num and type.
     */
    @GET("v1/home/article")
    Observable<ArticleListBean> showArticleList(@Query("page") int page,
                                                @Query("num") int num,
                                                @Query("type") int type,
                                                @Query("park_id") int id);

    /**
     * Parameterless GET. The result is a PopupBean.
     */
    @GET("v1/home/pop")
    Observable<PopupBean> showPopup();

    @GET("v1/home/about-park")
    Observable<AboutBean> showAbout();

    /**
     * Parameterless GET whose result is a DefaultStringBean.
     */
    @GET("v1/home/server-mobile")
    Observable<DefaultStringBean> showServerMobile();

    /**
     * Sends the int user id under user_id.
     */
    @FormUrlEncoded
    @POST("v1/user/report")
    Observable<BaseBean> reportUser(@Field("user_id") int userId);

    @GET("v1/park/mobile")
    Observable<MobileParkBean> showDiningPhone();

    /**
     * content is free text. Retrofit form-encodes it, so characters such as & and = cannot break
     * the body.
     */
    @FormUrlEncoded
    @POST("v1/park/complain")
    Observable<BaseBean> complain(@Field("content") String content);

    /**
     * longitude and latitude are doubles written as decimal text, so 113.25 becomes
     * longitude=113.25. A null keyword is dropped from the query, while n, being an int, is always
     * sent.
     */
    @GET("v1/home/position")
    Observable<PositionListBean> nearPark(@Query("page") int page,
                                          @Query("num") int num,
                                          @Query("longitude") double longitude,
                                          @Query("latitude") double latitude,
                                          @Query("keyword") String keyword,
                                          @Query("n") int n);

    @GET("v1/home/enter")
    Observable<ContentBean> showEnter();

    @GET("v1/home/base")
    Observable<MeetRoomBean> showMeet();

    /**
     * Despite the company-backlog path, the result is a DefaultStringBean rather than a list bean.
     */
    @GET("v1/home/company-backlog")
    Observable<DefaultStringBean> showEnterInfo();

    /**
     * Lives under the Meeting prefix and returns BaseCodeBean from the app's base package rather
     * than a model bean.
     */
    @FormUrlEncoded
    @POST("Meeting/searchQrcode")
    Observable<BaseCodeBean> showMeetCode(@Field("meetId") String meetId);

    /**
     * Single life_id query key. The result is one DynamicBean.
     */
    @GET("v1/life/detail")
    Observable<DynamicBean> showDynamicInfo(@Query("life_id") int lifeId);

    /**
     * Two overloads use v1/life/list. This one sends page, num and type. The next takes four ints
     * and inserts user_id third, so a caller of that overload must pass userId before type, or the
     * two values swap.
     */
    @GET("v1/life/list")
    Observable<DynamicListBean> showDynamicList(@Query("page") int page,
                                                @Query("num") int num,
                                                @Query("type") int type);

    @GET("v1/life/list")
    Observable<DynamicListBean> showDynamicList(@Query("page") int page,
                                                @Query("num") int num,
                                                @Query("user_id") int userId,
                                                @Query("type") int type);

    /**
     * commentDynamic and commentParent post to the same v1/life/comment path and differ only in
     * the id key, life_id or life_comment_id. Both return DynamicBean.
     */
    @FormUrlEncoded
    @POST("v1/life/comment")
    Observable<DynamicBean> commentDynamic(@Field("life_id") int lifeId,
                                           @Field("content") String content);

    @FormUrlEncoded
    @POST("v1/life/comment")
    Observable<DynamicBean> commentParent(@Field("life_comment_id") int id,
                                          @Field("content") String content);

    /**
     * Sends the post id as life_id together with an int type.
     */
    @FormUrlEncoded
    @POST("v1/life/praise")
    Observable<BaseBean> praise(@Field("life_id") int id,
                                @Field("type") int type);

    @FormUrlEncoded
    @POST("v1/life/report")
    Observable<BaseBean> dynamicReport(@Field("life_id") int id);

    /**
     * images is a single String field, so any set of images has to be packed into one value before
     * the call.
     */
    @FormUrlEncoded
    @POST("v1/life/publish")
    Observable<BaseBean> publish(@Field("content") String content,
                                 @Field("images") String images);

    /**
     * dynamicDelete sends life_id, while commentDelete below sends life_comment_id. Each hits its
     * own path.
     */
    @FormUrlEncoded
    @POST("v1/life/delete")
    Observable<BaseBean> dynamicDelete(@Field("life_id") int id);

    @FormUrlEncoded
    @POST("v1/life/delete-comment")
    Observable<BaseBean> commentDelete(@Field("life_comment_id") int id);

    /**
     * ApplyConsult and ApplyReport send the same four keys, type, content, username and mobile, to
     * different paths.
     */
    @FormUrlEncoded
    @POST("v1/park/consult")
    Observable<BaseBean> ApplyConsult(@Field("type") int type,
                                      @Field("content") String content,
                                      @Field("username") String name,
                                      @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("v1/park/tenement-report")
    Observable<BaseBean> ApplyReport(@Field("type") int type,
                                     @Field("content") String content,
                                     @Field("username") String name,
                                     @Field("mobile") String mobile);

    /**
     * cancelCanteen and cancelMeeting share v1/park/cancel-subscribe. They differ in the id key,
     * canteen_id or meeting_id, and the caller supplies type separately in both.
     */
    @FormUrlEncoded
    @POST("v1/park/cancel-subscribe")
    Observable<BaseBean> cancelCanteen(@Field("type") int type,
                                       @Field("canteen_id") int id);

    @FormUrlEncoded
    @POST("v1/park/cancel-subscribe")
    Observable<BaseBean> cancelMeeting(@Field("type") int type,
                                       @Field("meeting_id") int id);

    /**
     * Six fields. is_banner is an int, and cover and images are plain Strings sent as given.
     */
    @FormUrlEncoded
    @POST("v1/park/recommend")
    Observable<BaseBean> applyRecommend(@Field("title") String title,
                                        @Field("cover") String cover,
                                        @Field("images") String images,
                                        @Field("is_banner") int isBanner,
                                        @Field("username") String name,
                                        @Field("mobile") String mobile);

    /**
     * Pairs an int recruit_id with an int type on operate-recruit.
     */
    @FormUrlEncoded
    @POST("v1/park/operate-recruit")
    Observable<BaseBean> recruitState(@Field("recruit_id") int id,
                                      @Field("type") int type);

    /**
     * Sends company_recommend_id. cancelRecommend below sends the same key to cancel-recommend.
     */
    @FormUrlEncoded
    @POST("v1/park/delete-recommend")
    Observable<BaseBean> deleteRecommend(@Field("company_recommend_id") int id);

    /**
     * This path has a leading slash, so Retrofit resolves it against the host root and drops any
     * path segment in the base URL. Every other path in this interface is relative.
     */
    @FormUrlEncoded
    @POST("/v1/park/tenement-business")
    Observable<StateBean> applyMaintain(@Field("type") int type);

    /**
     * Sends only meeting_id. deleteCanteen below does the same with canteen_id.
     */
    @FormUrlEncoded
    @POST("v1/park/delete-meeting-subscribe")
    Observable<BaseBean> deleteMeet(@Field("meeting_id") int id);

    @FormUrlEncoded
    @POST("v1/park/delete-canteen-subscribe")
    Observable<BaseBean> deleteCanteen(@Field("canteen_id") int id);

    /**
     * Eleven fields. experience, education and duty are ints, and pay is a String. editRecruit
     * sends these same keys plus recruit_id.
     */
    @FormUrlEncoded
    @POST("v1/park/recruit")
    Observable<BaseBean> ApplyRecruit(@Field("name") String name,
                                      @Field("experience") int experience,
                                      @Field("education") int education,
                                      @Field("duty") int duty,
                                      @Field("desc") String desc,
                                      @Field("require") String require,
                                      @Field("username") String username,
                                      @Field("mobile") String mobile,
                                      @Field("email") String email,
                                      @Field("company_url") String company_url,
                                      @Field("pay") String pay);

    /**
     * Two oauth overloads post to AppApi/users/oauth with the same first six fields. This one adds
     * company_id, dormitory_id, head_license and car_no. The other adds name, avatar,
     * business_license, park_id, car_no and head_license. dormitory_id is an Integer, so null
     * leaves it out of the body.
     */
    @FormUrlEncoded
    @POST("AppApi/users/oauth")
    Observable<UserInfoBean> oauth(@Field("type") int type,
                                   @Field("user_type") int user_type,
                                   @Field("external_uid") String external_uid,
                                   @Field("external_name") String external_name,
                                   @Field("token") String token,
                                   @Field("password") String password,
                                   @Field("company_id") String company_id,
                                   @Field("dormitory_id") Integer dormitory_id,
                                   @Field("head_license") String head_license,
                                   @Field("car_no") String car_no);

    /**
     * Twelve parameters against ten in the overload above, so Java never confuses them. park_id is
     * a primitive and is always sent.
     */
    @FormUrlEncoded
    @POST("AppApi/users/oauth")
    Observable<UserInfoBean> oauth(@Field("type") int type,
                                   @Field("user_type") int user_type,
                                   @Field("external_uid") String external_uid,
                                   @Field("external_name") String external_name,
                                   @Field("token") String token,
                                   @Field("password") String password,

                                   @Field("name") String name,
                                   @Field("avatar") String avatar,
                                   @Field("business_license") String license,
                                   @Field("park_id") int park_id,
                                   @Field("car_no") String car,
                                   @Field("head_license") String headLicense);


    /**
     * All nine values are Strings, including staff_num and area_require, so they are sent exactly
     * as entered. Null values are omitted.
     */
    @FormUrlEncoded
    @POST("v1/park/company-enter")
    Observable<BaseBean> enterPark(@Field("name") String name,
                                   @Field("production") String production,
                                   @Field("enter") String enter,
                                   @Field("area_require") String area_require,
                                   @Field("staff_num") String staff_num,
                                   @Field("logo") String logo,
                                   @Field("business_license") String license,
                                   @Field("username") String username,
                                   @Field("mobile") String mobile);


    /**
     * Re-sends name, logo and business_license to v1/user/resubmit.
     */
    @FormUrlEncoded
    @POST("v1/user/resubmit")
    Observable<BaseBean> resubmit(@Field("name") String name,
                                  @Field("logo") String logo,
                                  @Field("business_license") String license);

    /**
     * companyId is an int and always sent. A null keyword is dropped from the query.
     */
    @GET("v1/home/dormitory-list")
    Observable<DormitoryListBean> showDormitory(@Query("company_id") int companyId,
                                                @Query("keyword") String keyword,
                                                @Query("page") int page,
                                                @Query("num") int num);


    /**
     * Sends company_recommend_id to cancel-recommend, the same key used by deleteRecommend.
     */
    @FormUrlEncoded
    @POST("v1/park/cancel-recommend")
    Observable<BaseBean> cancelRecommend(@Field("company_recommend_id") int id);


    /**
     * All ids are primitive ints, so every field is sent. The result is a StateBean rather than a
     * BaseBean.
     */
    @FormUrlEncoded
    @POST("v1/park/meet-subscribe")
    Observable<StateBean> subscribeMeet(@Field("date") String date,
                                        @Field("time_slot") String time,
                                        @Field("meet_num_id") int numId,
                                        @Field("meet_room_id") int roomId,
                                        @Field("remark") String remark,
                                        @Field("username") String name,
                                        @Field("mobile") String phone);

    /**
     * Mirrors subscribeMeet, with canteen_num_id and an int is_private_room in place of the room
     * keys.
     */
    @FormUrlEncoded
    @POST("v1/park/canteen-subscribe")
    Observable<StateBean> subscribeCanteen(@Field("date") String date,
                                           @Field("time_slot") String time,
                                           @Field("canteen_num_id") int numId,
                                           @Field("is_private_room") int isPrivate,
                                           @Field("remark") String remark,
                                           @Field("username") String name,
                                           @Field("mobile") String mobile);

    /**
     * Uses boxed Integer ids, unlike subscribeMeet, so any null id, like any null String, is
     * omitted from the body. For example, editMeet(5, null, ...) sends meet_id=5 with no date
     * field.
     */
    @FormUrlEncoded
    @POST("v1/park/meet-subscribe-edit")
    Observable<BaseBean> editMeet(@Field("meet_id") Integer id,
                                  @Field("date") String date,
                                  @Field("time_slot") String time,
                                  @Field("meet_num_id") Integer numId,
                                  @Field("meet_room_id") Integer roomId,
                                  @Field("remark") String remark,
                                  @Field("username") String name,
                                  @Field("mobile") String mobile);

    /**
     * Same omission rule as editMeet. Here the id goes out as canteen_id.
     */
    @FormUrlEncoded
    @POST("v1/park/canteen-subscribe-edit")
    Observable<BaseBean> editCanteen(@Field("canteen_id") Integer id,
                                     @Field("date") String date,
                                     @Field("time_slot") String time,
                                     @Field("canteen_num_id") Integer numId,
                                     @Field("is_private_room") Integer isPrivate,
                                     @Field("remark") String remark,
                                     @Field("username") String name,
                                     @Field("mobile") String mobile);

    /**
     * Detail lookups by a single id key. The result is a MeetingBean here and a DiningBean below.
     */
    @GET("v1/park/meeting-detail")
    Observable<MeetingBean> showMeetInfo(@Query("meeting_id") int id);

    @GET("v1/park/canteen-detail")
    Observable<DiningBean> showCanteenInfo(@Query("canteen_id") int id);

    /**
     * Parameterless GET. The result is an EnterStateBean.
     */
    @GET("v1/park/company-enter-status")
    Observable<EnterStateBean> showEnterState();

    @GET("v1/park/detail")
    Observable<ParkBean> showPark(@Query("park_id") int id);

    /**
     * The company detail comes back as a UserBean, keyed by user_id.
     */
    @GET("v1/park/company-detail")
    Observable<UserBean> showCompanyInfo(@Query("user_id") int id);

    /**
     * There are two showCompanyList overloads. This one takes a String keyword first and hits
     * search-company, and the one below takes three ints and hits v1/park/company.
     * showCompanyList(null, 1, 10) resolves here, because null cannot be an int.
     */
    @GET("v1/park/search-company")
    Observable<PositionListBean> showCompanyList(@Query("keyword") String name,
                                                 @Query("page") int page,
                                                 @Query("num") int num);

    /**
     * status is an Integer, so passing null omits the status filter. user_id is a primitive and is
     * always sent in this four-argument form.
     */
    @GET("v1/park/recommend-list")
    Observable<RecommendListBean> showRecommendList(@Query("page") int page,
                                                    @Query("num") int num,
                                                    @Query("user_id") int userId,
                                                    @Query("status") Integer status);

    /**
     * Same path without user_id. The only optional key is status.
     */
    @GET("v1/park/recommend-list")
    Observable<RecommendListBean> showRecommendList(@Query("page") int page,
                                                    @Query("num") int num,
                                                    @Query("status") Integer status);

    /**
     * Single company_recommend_id key. The result is a RecommendBean.
     */
    @GET("v1/park/recommend-detail")
    Observable<RecommendBean> showRecommendInfo(@Query("company_recommend_id") int id);

    /**
     * Paged with page and num plus an int type.
     */
    @GET("v1/park/dev-use")
    Observable<EquipListBean> showEquipList(@Query("page") int page,
                                            @Query("num") int num,
                                            @Query("type") int type);

    /**
     * Paged with page and num. Returns InvestListBean from the baselib package rather than a model
     * bean.
     */
    @GET("v1/park/investment")
    Observable<InvestListBean> showInvestList(@Query("page") int page,
                                              @Query("num") int num);

    /**
     * showStaffList and showCompanyStaffList share v1/park/employee. The first filters by park_id,
     * the second by user_id.
     */
    @GET("v1/park/employee")
    Observable<StaffListBean> showStaffList(@Query("page") int page,
                                            @Query("num") int num,
                                            @Query("park_id") int id);

    @GET("v1/park/employee")
    Observable<StaffListBean> showCompanyStaffList(@Query("page") int page,
                                                   @Query("num") int num,
                                                   @Query("user_id") int id);

    /**
     * Same search-company path and keys as the String overload of showCompanyList, with keyword
     * last instead of first.
     */
    @GET("v1/park/search-company")
    Observable<PositionListBean> showCompanyNameList(@Query("page") int page,
                                                     @Query("num") int num,
                                                     @Query("keyword") String keyword);

    /**
     * The park_id int is always sent. Results come back as a CompanyListBean.
     */
    @GET("v1/park/company")
    Observable<CompanyListBean> showCompanyList(@Query("park_id") int park_id,
                                                @Query("page") int page,
                                                @Query("num") int num);

    /**
     * Reads with GET the same type key that applyMaintain posts. Both return StateBean.
     */
    @GET("v1/park/get-tenement-business")
    Observable<StateBean> showState(@Query("type") int type);

    /**
     * Returns Introduction directly, while showParkCompanyTax below wraps it in BaseDataBean.
     */
    @POST("AppApi/guangfu_detailhead")
    Observable<Introduction> showParkElectricityBrief();

    @POST("AppApi/company_taxhead")
    Observable<BaseDataBean<Introduction>> showParkCompanyTax();

    /**
     * comp_id is a String and year an int.
     */
    @FormUrlEncoded
    @POST("AppApi/company_tax")
    Observable<TaxBean> showCompanyTax(@Field("comp_id") String comID,
                                       @Field("year") int year);

    /**
     * Only year is sent. The result is a CompanyOutputBean.
     */
    @FormUrlEncoded
    @POST("AppApi/comp-detail")
    Observable<CompanyOutputBean> showCompanyOutput(@Field("year") int year);

    /**
     * value is a float written with Float.toString, so 1234.5f becomes 1234.5, but values of
     * 10,000,000 and above switch to exponent form such as 1.0E7.
     */
    @FormUrlEncoded
    @POST("AppApi/comp-output")
    Observable<BaseBean> onPutCompanyOut(@Field("date") String date,
                                         @Field("value") float value);

    /**
     * Same date and float value encoding as onPutCompanyOut, on comp-tax.
     */
    @FormUrlEncoded
    @POST("AppApi/comp-tax")
    Observable<BaseBean> onPutCompanyTax(@Field("date") String date,
                                         @Field("value") float value);

    /**
     * Form paging with page and size for one comp_id.
     */
    @FormUrlEncoded
    @POST("AppApi/comassets_detailother")
    Observable<BaseArrayDataBean<CompanyDevice>> showCompanyDeviceArray(@Field("comp_id") String compID,
                                                                        @Field("page") int page,
                                                                        @Field("size") int size);

    /**
     * Single comp_id field. The result is a Company_v2.
     */
    @FormUrlEncoded
    @POST("AppApi/comassets_detailtop")
    Observable<Company_v2> showCompanyAssets(@Field("comp_id") String compID);

    /**
     * Form paging with page and size. The result is an AssetsCompanyBean.
     */
    @FormUrlEncoded
    @POST("AppApi/assets_list")
    Observable<AssetsCompanyBean> showAssets(@Field("page") int page,
                                             @Field("size") int size);

    /**
     * status is a boolean sent as the text true or false. userName goes out as name and
     * armyDeadTime as dead_line.
     */
    @FormUrlEncoded
    @POST("AppApi/assets_Inspection")
    Observable<BaseBean> onSubmitInspection(@Field("device_code") String deviceCode,
                                            @Field("status") boolean status,
                                            @Field("description") String description,
                                            @Field("images") String images,
                                            @Field("name") String userName,
                                            @Field("address") String address,
                                            @Field("device_time") String deviceTime,
                                            @Field("dead_line") String armyDeadTime);

    /**
     * Sends device_code. The result is a HistoryPatrol inside BaseDataBean.
     */
    @FormUrlEncoded
    @POST("AppApi/assets_qrcode")
    Observable<BaseDataBean<HistoryPatrol>> showCodeResult(@Field("device_code") String deviceCode);

    /**
     * Sends the job id under the key jobId.
     */
    @FormUrlEncoded
    @POST("AppApi/Job_application")
    Observable<BaseBean> onJoinCompany(@Field("jobId") String id);

    /**
     * The Java deviceId goes out under the key id.
     */
    @FormUrlEncoded
    @POST("AppApi/assets_delete")
    Observable<BaseBean> onCompanyDeviceRemoveAt(@Field("id") String deviceId);

    /**
     * onSettingCar and onSettingHeader post one field each to AppApi/info_change, car_no or
     * head_license. Both return the updated UserBean.
     */
    @FormUrlEncoded
    @POST("AppApi/info_change")
    Observable<UserBean> onSettingCar(@Field("car_no") String card);

    @FormUrlEncoded
    @POST("AppApi/info_change")
    Observable<UserBean> onSettingHeader(@Field("head_license") String headLicense);

    /**
     * The Java names do not match the keys: deviceId goes under code and userId under username,
     * with authority as an int.
     */
    @FormUrlEncoded
    @POST("AppApi/Auth_ass")
    Observable<BaseBean> onSettingAuthority(@Field("code") String deviceId,
                                            @Field("username") String userId,
                                            @Field("authority") int authority);

    /**
     * Sends the same code key as onSettingAuthority, with page and size paging.
     */
    @FormUrlEncoded
    @POST("AppApi/Auth_asslist")
    Observable<AuthoritySettingBean> showAuthoritySetting(@Field("code") String deviceId,
                                                          @Field("page") int page,
                                                          @Field("size") int size);

    /**
     * amount is a float encoded with Float.toString. A null dormId leaves dorm_id out of the body.
     */
    @FormUrlEncoded
    @POST("AppApi/pay/charge")
    Observable<PayBean> pay(@Field("pay_type") int payType,
                            @Field("type") int type,
                            @Field("amount") float amount,
                            @Field("dorm_id") String dormId);

    /**
     * Each Alter method posts one field to AppApi/users, so a profile change sends only that key
     * and returns the updated UserBean. AlterCompany sends a String, while AlterDormitory and
     * AlterPark send ints.
     */
    @FormUrlEncoded
    @POST("AppApi/users")
    Observable<UserBean> AlterNickname(@Field("nickname") String nickname);

    @FormUrlEncoded
    @POST("AppApi/users")
    Observable<UserBean> AlterSex(@Field("gender") int gender);

    @FormUrlEncoded
    @POST("AppApi/users")
    Observable<UserBean> AlterAvatar(@Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("AppApi/users")
    Observable<UserBean> AlterBirthday(@Field("birthday") String birthday);

    @FormUrlEncoded
    @POST("AppApi/users")
    Observable<UserBean> AlterCompany(@Field("company_id") String company_id);

    @FormUrlEncoded
    @POST("AppApi/users")
    Observable<UserBean> AlterDormitory(@Field("dormitory_id") int dormitory_id);

    @FormUrlEncoded
    @POST("AppApi/users")
    Observable<UserBean> AlterPark(@Field("park_id") int park_id);

    /**
     * Posts push_cid through the same AppApi/users path as the Alter methods.
     */
    @FormUrlEncoded
    @POST("AppApi/users")
    Observable<UserBean> AlterPush(@Field("push_cid") String push_cid);

    /**
     * Sends seven keys to the same AppApi/users path as the Alter methods. Null values are
     * omitted, so unset fields are simply not posted.
     */
    @FormUrlEncoded
    @POST("AppApi/users")
    Observable<UserBean> EditEnterprise(@Field("username") String name,
                                        @Field("avatar") String avatar,
                                        @Field("nickname") String nickName,
                                        @Field("images") String images,
                                        @Field("mobile") String mobile,
                                        @Field("email") String email,
                                        @Field("company_url") String company_url);

    /**
     * This recruit path sits under AppApi/park, while the other recruit endpoints use v1/park.
     */
    @GET("AppApi/park/recruit-detail")
    Observable<RecruitInfoBean> showRecruitInfo(@Query("recruit_id") int id);

    /**
     * userId is an Integer, so null drops user_id. showRecruitList(1, 10, null) resolves to this
     * three-argument form.
     */
    @GET("v1/park/recruit-list")
    Observable<RecruitListBean> showRecruitList(@Query("page") int page,
                                                @Query("num") int num,
                                                @Query("user_id") Integer userId);

    /**
     * Sends park_id and keyword instead of user_id. Either can be null and is then omitted from
     * the query.
     */
    @GET("v1/park/recruit-list")
    Observable<RecruitListBean> showRecruitList(@Query("page") int page,
                                                @Query("num") int num,
                                                @Query("park_id") Integer parkId,
                                                @Query("keyword") String keyword);

    /**
     * Same eleven fields as ApplyRecruit, preceded by recruit_id.
     */
    @FormUrlEncoded
    @POST("v1/park/edit-recruit")
    Observable<BaseBean> editRecruit(@Field("recruit_id") int id,
                                     @Field("name") String name,
                                     @Field("experience") int experience,
                                     @Field("education") int education,
                                     @Field("duty") int duty,
                                     @Field("desc") String desc,
                                     @Field("require") String require,
                                     @Field("username") String username,
                                     @Field("mobile") String mobile,
                                     @Field("email") String email,
                                     @Field("company_url") String company_url,
                                     @Field("pay") String pay);

    /**
     * The list is expanded into one id[] field per element, so ["4", "9"] posts id[] twice, with 4
     * and then 9. An empty list adds no field.
     */
    @FormUrlEncoded
    @POST("v1/park/delete-recruit-log")
    Observable<BaseBean> deleteRecruit(@Field("id[]") List<String> user_id);

    /**
     * Form paging with page and size. The result is a CompanyDeviceBean.
     */
    @FormUrlEncoded
    @POST("AppApi/assets_detail")
    Observable<CompanyDeviceBean> onGetCompanyDeviceArray(@Field("page") int page,
                                                          @Field("size") int size);

    /**
     * Form paging with page and size. The result is a HistoryRecruitBean.
     */
    @FormUrlEncoded
    @POST("AppApi/Job_search")
    Observable<HistoryRecruitBean> showHistoryRecruit(@Field("page") int page,
                                                      @Field("size") int size);

    /**
     * Sends an int type and a String dorm_id. The result is a Recharge inside BaseDataBean.
     */
    @FormUrlEncoded
    @POST("AppApi/get_elec_info")
    Observable<BaseDataBean<Recharge>> showRechargeCost(@Field("type") int type,
                                                        @Field("dorm_id") String dormId);

    /**
     * Single article_id query key. The result is one ArticleBean.
     */
    @GET("v1/home/article-detail")
    Observable<ArticleBean> showArticle(@Query("article_id") int id);
}
