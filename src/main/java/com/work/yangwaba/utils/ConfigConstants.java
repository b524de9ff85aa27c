/*
 * Holds the constants of the network layer: the server root with its index.php entry point, the
 * page size for paged lists, the toast text for network failures, and the routes of the POST
 * endpoints. Each route is a query string starting with "?", so PostUtils can append it to
 * APP_SERVER_API; for example, TIWEN yields index.php?g=client&m=expert&a=ask under the server
 * root. GET callers such as ZixunFragment2 send APP_SERVER_API instead and pass g, m and a as
 * separate parameters. ZixunFragment2 passes PAGE_SIZE to XListBindUtil with every page it loads.
 */
package com.work.yangwaba.utils;

/**
 * 接口地址与常量
 * GET 请求把 g/m/a 放在参数里；POST 请求的地址是 APP_SERVER_API + 下面的路由
 */
public class ConfigConstants {

    /** 服务器根地址（本机） */
    public static final String APP_SERVER_APIS = "http://127.0.0.1:8765/";
    /** 接口地址 */
    public static final String APP_SERVER_API = APP_SERVER_APIS + "index.php";

    /** 每页条数 */
    public static final int PAGE_SIZE = 10;
    /**
     * Shown by PostUtils from onHttpRequestError in place of a server message.
     */
    public static final String NETWORK_STATE = "网络连接失败，请检查网络";

    /** 登录 */
    public static final String LOGIN = "?g=client&m=public&a=login";
    /** 注册 */
    public static final String ZHUCE = "?g=client&m=public&a=register";
    /** 找回密码 */
    public static final String FORGET = "?g=client&m=public&a=getpwd";
    /** 宝贝信息 */
    public static final String CHILD = "?g=client&m=public&a=child";
    /** 签到 */
    public static final String QIANDAO = "?g=client&m=my&a=sign";
    /** 意见反馈 */
    public static final String YJFK = "?g=client&m=my&a=feedback";
    /** 提问专家 */
    public static final String TIWEN = "?g=client&m=expert&a=ask";
    /** 收藏专家 */
    public static final String ZHUANJSHOOUCANG = "?g=client&m=expert&a=love";
    /** 文章评论 */
    public static final String PINGLUN = "?g=client&m=article&a=comment";
    /** 文章评论点赞 */
    public static final String ZAN = "?g=client&m=article&a=zan";
    /** 收藏文章 */
    public static final String WENZHANGSHOOUCANG = "?g=client&m=article&a=love";
    /** 文章点赞 */
    public static final String WENZHANGDZAN = "?g=client&m=article&a=like";
    /** 视频评论 */
    public static final String VPINGLUN = "?g=client&m=video&a=comment";
    /** 视频评论点赞 */
    public static final String VZAN = "?g=client&m=video&a=zan";
    /** 视频点赞 */
    public static final String VZAN1 = "?g=client&m=video&a=like";
    /** 收藏视频 */
    public static final String VIDEOSHOOUCANG = "?g=client&m=video&a=love";
    /** 收藏帖子 */
    public static final String QUANZISC = "?g=client&m=quanzi&a=love";
    /** 帖子评论 */
    public static final String QUANZIPL = "?g=client&m=quanzi&a=comment";
    /** 发布帖子 */
    public static final String QUANZIFB = "?g=client&m=quanzi&a=add";
    /** 发布成长轨迹 */
    public static final String GUIJIFB = "?g=client&m=trail&a=add";
    /** 新建/编辑收货地址 */
    public static final String ADDRESS = "?g=client&m=address&a=save";
    /** 设置默认地址（a=del 时删除） */
    public static final String ADDRESSM = "?g=client&m=address&a=setdefault";
    /** 提交订单 */
    public static final String TIJIAO = "?g=client&m=bar&a=order";
    /** 收藏商品 */
    public static final String BOOKTJ = "?g=client&m=bar&a=love";
    /** 课程申请 */
    public static final String CLASS = "?g=client&m=study&a=apply";
    /** 提交气质测评 */
    public static final String QIZHI = "?g=client&m=public&a=qizhi";
}
