/*
 * Holds the server endpoints as static strings, each made by joining the base address URL with a
 * path under common/, courier/ or recommend/. Static fields are set in the order they appear when
 * the class is first loaded, so every endpoint copies the value URL has at that moment. The base
 * ends with a slash and the paths start without one; for example, LOGIN is the base followed by
 * "courier/auth_v2". Some fields write URL_Utils.URL and others write URL, but both name the same
 * field.
 */
package com.prinotor.kuaidiyuan.url;

/**
 * Because the fields are not final, they are not compile-time constants, and each read goes
 * through this class at run time. Assigning a new value to URL after the class has loaded changes
 * only URL itself, while every endpoint keeps the old base, so changing the host has to happen in
 * URL's initializer. URL must stay declared above the endpoints: a plain forward reference to it
 * would not compile, and the qualified URL_Utils.URL form would read null there, giving strings
 * that begin with "null".
 */
public class URL_Utils {
	/**根目录*/
	public static  String URL="http://courier-api.example:8080/api/";
	
	/**获取验证码的地址*/
	public static String GETVERIFICATIONCODE=URL+"common/sms_verification";
	
	/**发送注册信息给服务器*/
	public static String RIFICATIONACCOUNT=URL+"courier/register_v2";
	
	/**登陆*/
	public static String LOGIN=URL+"courier/auth_v2";
	
	/**查询审核结果*/
	public static String GETREVIEWRESULTS=URL+"courier/queryVerfiedStatus";
	
	/**修改快递员的工作状态*/
	public static String UPDATASTATUS=URL+"courier/update_status_v2";
	
	/**获取审核结果的内容*/
	public static String UPDATAUDIT=URL+"courier/read_verify_v2";
	
	/**获取快递公司信息*/
	public static String GERCOMPANY=URL+"common/express_brand_list";
	
	/**提交审核信息*/
	public static String POSTREVIEW=URL+"courier/update_profile_v2";
	
	/**修改密码*/
	public static String UPDATAPASSWORD=URL+"courier/update_password_v2";
	
	/**抢单*/
	public static String ROBORDER=URL+"courier/seize_order_v2";
	
	/**拒绝接单*/
	public static String REFUSEORDER=URL+"courier/refuse_order_v2";
	
	/**获取订单列表*/
	public static String GETORDERLIST=URL+"courier/my_orders_v2";
	
	/**订单详情*/
	public static String ORDERINFO=URL+"courier/order_v2";
	
	/**获取客户的坐标给服务器*/
	public static String ORDERINFO_UPDATALOCATION=URL+"courier/update_position_v2";
	
	/**获取今日收入*/
	public static String TODAYINCOME=URL+"courier/today_v2";
	
	/**查找配送点*/
	public static String DISTRIBUTINGNODE=URL+"courier/find_station_v2";
	
	/**绑定配送点*/
	public static String SET_DISTRIBUTINGNODE=URL+"courier/update_station_v2";
	
	/**提单报价*/
	public static String QUOTE=URL+"courier/quote_v2";
	
	/**上传快递员自定义的条形码*/
	public static String BIND_BARCODE=URL+"courier/bind_barcode_v2";
	
	/**收入提现的相关数据*/
	public static String WITHDRAWINFO=URL+"courier/withdrawal_limit_v2";
	
	/**绑定银行卡*/
	public static String BIND_BANKCARD=URL+"courier/bind_bank_card_v2";
	
	/**快递员提现*/
	public static String POSTWITHDRAWCASH=URL+"courier/withdrawal_v2";
	
	/**提现列表提现记录*/
	public static String WITHDRAWCASH_LIST=URL+"courier/cashing_history_v2";
	
	/**销售记录*/
	public static String SALESRECORDS=URL+"courier/income_history_v2";
	
	/**完成单列表*/
	public static String COMPLETE_lIST=URL+"courier/order/finished_v2";
	
	/**完成单删除*/
	public static String COMPLETE_DELETE=URL+"courier/remove_order_v2";
	
	/**取消订单*/
	public static String CANCLE_ORDER=URL+"courier/cancel_order_v2";
	
	/**快递员信息*/
	public static String MY_INFO=URL+"courier/my_info_v2";
	
	/**修改我的信息*/
	public static String UPDATA_MY_INFO=URL+"courier/update_myinfo_v2";
	
	/**退出登录*/
	public static String LOGOUT=URL+"courier/logout_v2";
	
	/**版本更新*/
	public static String VERSIONUPDATA=URL+"common/kdyupdate";
	
	/**验证银行卡*/
	public static String VERIFICATION_BANKCARD=URL+"common/check";
	
	/**绑定的配送点的信息*/
	public static String SITEPRINCIPALBINDINGINFO=URL+"courier/get_station_account";
	
	/**代理商提现*/
	public static String SITEWITHDRAWCASH=URL+"courier/withdraw_c2s";
	
	/**今天接单数*/
	public static String TODAYORDER=URL+"courier/today_finished_v2";
	
	/**接单设置*/
	public static String ORDERRECEIVING_SETTING=URL+"courier/setting";
	
	/**代理商发信息之获取短信模板*/
	public static String GET_TEMPLATE=URL+"courier/sms_template_v2";
	
	/**代理商发送短信给服务器*/
	public static String SENDMESSAGE=URL+"courier/distribution/free_send_message";
	
	/**代理商申请模板*/
	public static String APPLYFORTEMPLATE=URL+"courier/upload_template_v2";
	
	/**历史短信记录*/
	public static String MESSAGEHISTORY=URL+"courier/message_history_v2";
	
	/**查看大图*/
	public static String SEEBIGPICTURE=URL+"courier/request_picture";
	
	/**修改银行卡*/
	public static String UPDATA_BANKCARD=URL+"courier/change_bank_card_v2";
	
	/**申请入驻*/
	public static String APPLYFORNEWSITE=URL+"courier/station_regedit";
	
	/**意见反馈*/
	public static String FEEDBACK=URL+"common/user_feedback";
	
	/**获取九牛一毛的配置文件*/
	public static String CONFIGURATION_INFO=URL+"common/courier/configurantion";
	
	/**拉新编码和用户的推荐信息**/
	public static String RECOMMENDREWARD=URL+"recommend/recommend_info";
	
	/**拉新后推荐的快递员的信息*/
	public static String RECOMMENDPEOPLE=URL+"recommend/my_recommend";
	
	/**获取拉新短信模板**/
	public static String RECOMMEND_MESSAGETEMPLATE=URL+"recommend/recommend_message";
	
	/**拉新发送短信请求**/
	public static String SENDRECOMMEND_MESSAGE=URL+"recommend/send_recommend_sms"; 
	
	/**得到微信的参数*/
	public static String RECOMMEND_WXPARAMETER=URL+"recommend/recommend_WeChat_params";
	
	/**根据快递公司的类别获取配置文件*/
	public static String GET_DISTRIBUTIONDATE=URL_Utils.URL+"courier/distribution/date";
	
	/***获取短信发送状态*/
	public static String MESSAGE_STATUS=URL_Utils.URL+"courier/sms_status/list";
	
	/**获取某个手机号码最新的单独短信内容*/
	public static String SINGLECHATINFO=URL_Utils.URL+"courier/distribution/messageLog";
	
	/**单独发送短信*/
	public static String SENDSINGLECHAMESSAGE=URL_Utils.URL+"courier/distribution/custom_message";
	
	/**代理商单独发短信历史数据上传*/
	public static String POST_OLDDBDATA=URL_Utils.URL+"courier/distribution/upload_old_data";
	
	/**分配取件码**/
	public static String SENDMESSAGE_ISGENERATEPACKAGENUM=URL_Utils.URL+"courier/numbering";
	
	/**拒单原因***/
	public static String REFUSECAUSE=URL_Utils.URL+"common/refuse_reason";
	
	/**订单发送短信成功后，从服务器删除**/
	public static String DELETESERVERMESSAGE=URL_Utils.URL+"courier/del_phone";
	
	/**今日赚钱信息提示**/
	public static String TODAY_MAKEMONEY=URL_Utils.URL+"courier/today_make_money";
}
