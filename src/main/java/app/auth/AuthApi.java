/*
 * Declares the Retrofit endpoints the app calls for account setup, profile edits, bookkeeping
 * records and monthly statistics, VIP services and payments, storage and speech-recognition keys,
 * login and account closure. Each method returns an unexecuted Call, so the caller decides whether
 * to run it synchronously with execute or asynchronously with enqueue. Most responses are wrapped
 * in ResponseEntity and converted into the named bean. Most requests send a string map as the
 * body, and a few send typed request objects instead. DefaultImpls fills in the uid for closeUser
 * when the caller leaves out the parameter map.
 */
package app.auth;

import com.welritra.hbjzb.bean.AiAccountInfo;
import com.welritra.hbjzb.bean.AiAccountListDataInfo;
import com.welritra.hbjzb.bean.AiAccountMonthDataInfo;
import com.welritra.hbjzb.bean.AiAccountMonthSingleTypeInfoAcToAmount;
import com.welritra.hbjzb.bean.AiAccountMonthSingleTypeInfoAcToDate;
import com.welritra.hbjzb.bean.AiAccountMonthStatisticsInfo;
import com.welritra.hbjzb.bean.AliPayBean;
import com.welritra.hbjzb.bean.AsrKeyBean;
import com.welritra.hbjzb.bean.CosKeyBean;
import com.welritra.hbjzb.bean.GiftCardBean;
import com.welritra.hbjzb.bean.HandWorkAccountBillRequest;
import com.welritra.hbjzb.bean.InitInfo;
import com.welritra.hbjzb.bean.IntelligentAgentDataRequest;
import com.welritra.hbjzb.bean.ModifyAiAccountBillRequest;
import com.welritra.hbjzb.bean.OrderQueryBean;
import com.welritra.hbjzb.bean.ResponseIntelligentAgentExtraDataBody;
import com.welritra.hbjzb.bean.UserImageInfoRequest;
import com.welritra.hbjzb.bean.UserInfo;
import com.welritra.hbjzb.bean.UserNickNameInfoRequest;
import com.welritra.hbjzb.bean.VipServices;
import com.welritra.hbjzb.bean.VipServicesInfo;
import com.welritra.hbjzb.bean.WeChatPayBean;
import com.welritra.hbjzb.net.ResponseEntity;

import app.store2.UserInfoStore;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface AuthApi {

    /**
     * Parsed variant of the init call: the reply data is converted into InitInfo inside a
     * ResponseEntity.
     */
    @POST("/api/auth/v1/init")
    Call<ResponseEntity<InitInfo>> init(@Body Map<String, String> map);

    /**
     * Same endpoint as init, but the body comes back unparsed as an okhttp ResponseBody, which the
     * caller must read and close itself.
     */
    @POST("/api/auth/v1/init")
    Call<ResponseBody> initRaw(@Body Map<String, String> requestParams);

    /**
     * Shares the upd_user_info endpoint with updateNickName, and the request type decides which
     * fields the body carries.
     */
    @PUT("/api/auth/v1/upd_user_info")
    Call<ResponseEntity<Object>> updateUserImage(@Body UserImageInfoRequest requestParams);

    @PUT("/api/auth/v1/upd_user_info")
    Call<ResponseEntity<Object>> updateNickName(@Body UserNickNameInfoRequest requestParams);

    @POST("/api/auth/v1/ai_account")
    Call<ResponseEntity<AiAccountInfo>> createAiAccount(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/add_account")
    Call<ResponseEntity<Object>> addHandWorkAccount(@Body HandWorkAccountBillRequest requestParams);

    @HTTP(hasBody = true, method = "DELETE", path = "/api/auth/v1/ai_account/{id}")
    Call<ResponseEntity<Object>> deleteAiAccount(@Path("id") int id, @Body Map<String, String> requestParams);

    @PUT("/api/auth/v1/ai_account/{id}")
    Call<ResponseEntity<Object>> updateAiAccount(@Path("id") int id, @Body ModifyAiAccountBillRequest requestParams);

    @POST("/api/auth/v1/ai_account_list")
    Call<ResponseEntity<List<AiAccountListDataInfo>>> getAiAccountList(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/ai_account_month_data")
    Call<ResponseEntity<AiAccountMonthDataInfo>> getMonthData(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/ai_account_month_statistics")
    Call<ResponseEntity<AiAccountMonthStatisticsInfo>> getMonthStatistics(@Body Map<String, String> requestParams);

    @POST("/api/auth/v2/vip_services")
    Call<ResponseEntity<List<VipServicesInfo>>> getVipServicesCharge(@Body Map<String, String> requestParams);

    @POST("/api/auth/v2/user_vip_services")
    Call<ResponseEntity<List<VipServices>>> getUserVipServices(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/order_query")
    Call<ResponseEntity<OrderQueryBean>> queryOrder(@Body Map<String, String> requestParams);

    @PUT("/api/auth/v1/send_extra_data")
    Call<ResponseEntity<ResponseIntelligentAgentExtraDataBody>> sendExtraData(@Body IntelligentAgentDataRequest requestParams);

    @POST("/api/auth/v1/gift_card_list")
    Call<ResponseEntity<List<GiftCardBean>>> getGiftCardList(@Body Map<String, String> requestParams);

    /**
     * Same endpoint as getMonthSingleTypeByAmount; the two differ only in the type the reply is
     * parsed into.
     */
    @POST("/api/auth/v1/ai_account_month_single_type")
    Call<ResponseEntity<AiAccountMonthSingleTypeInfoAcToDate>> getMonthSingleTypeByDate(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/ai_account_month_single_type")
    Call<ResponseEntity<AiAccountMonthSingleTypeInfoAcToAmount>> getMonthSingleTypeByAmount(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/promotion_screenshot")
    Call<ResponseEntity<Object>> promotionScreenshot(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/screenshot_account")
    Call<ResponseEntity<AiAccountInfo>> screenshotAccount(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/aigc_promotion")
    Call<ResponseEntity<Object>> aigcPromotion(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/alipay")
    Call<ResponseEntity<AliPayBean>> aliPay(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/wxpay")
    Call<ResponseEntity<WeChatPayBean>> weChatPay(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/cos_key")
    Call<ResponseEntity<CosKeyBean>> getCosKey(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/asr_key")
    Call<ResponseEntity<AsrKeyBean>> getAsrKey(@Body Map<String, String> requestParams);

    @POST("/api/auth/v1/close_user")
    Call<ResponseEntity<Object>> closeUser(@Body Map<String, String> requestParams);

    // Default-argument helper: when bit 0 of flags is set, the request map is built from the current user's uid.
    abstract class DefaultImpls {
        /**
         * If bit 0 of flags is set, the passed map is ignored and replaced. If it is clear,
         * requestParams goes to closeUser unchanged. For example, flags 1 with any map sends {uid:
         * current uid}, and flags 0 sends the caller's map as it is.
         */
        public static Call closeUserWithDefaults(AuthApi api, Map requestParams, int flags, Object handler) {
            // A non-null fourth argument aborts before any request is built, with a message that
            // names logOffAccount.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: logOffAccount");
            }
            Map actualParams = requestParams;
            if ((flags & 1) != 0) {
                UserInfo userInfo = UserInfoStore.getUserInfo();
                // uid stays null when UserInfoStore holds no user info, so the one-entry map then
                // carries a null value under uid.
                String uid = null;
                if (userInfo != null) {
                    uid = userInfo.getUid();
                }
                actualParams = MapsKt.mapOf(TuplesKt.to("uid", uid));
            }
            return api.closeUser(actualParams);
        }
    }

    @POST("/api/auth/v1/ai_account_month_out_budget")
    Call<ResponseEntity<Object>> getMonthOutBudget(@Body Map<String, String> requestParams);

    @POST("/api/auth/v2/wx_login")
    Call<ResponseEntity<UserInfo>> wxLogin(@Body Map<String, String> requestParams);
}
