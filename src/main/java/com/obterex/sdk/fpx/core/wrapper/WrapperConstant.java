/*
 * Collects the string constants that name module config files, wrapper modules, the functions each
 * wrapper accepts and the parameter keys those functions read, with one nested holder class per
 * wrapper. Each holder carries a WRAPPER_NAME and, where present, FUNC_ and KEY_ strings. A few
 * holders also carry a fully qualified WRAPPER_CLASS. Every member is a compile-time constant, so
 * nothing needs initialising and no call order applies. In the shown code, CrashSight reads EXTR
 * to find the sub-object of its JSON config.
 */
package com.obterex.sdk.fpx.core.wrapper;

public class WrapperConstant {
    /**
     * These top-level values are snake_case, unlike the camelCase FUNC and KEY strings in
     * platform, so callers should use the constants rather than retype the strings.
     */
    public static final String CLASS_NAME = "module_class_name";
    public static final String MODULE_NAME = "module_name";
    public static final String PLUGIN_CLASS_NAME = "plugin_class_name";
    public static final String AD_MAPPING = "ad_mapping";
    public static final String SDK_LIST = "sdk_list";
    public static final String SDK_ID = "sdk_id";
    public static final String SDK_TYPE = "sdk_type";
    /**
     * The two channel-use types are strings, but the combined login-and-pay type below is the int
     * 0, so a type check must compare against the matching kind of value.
     */
    public static final String SDK_TYPE_ONLY_LOGIN = "ChannelUseTypeOnlyLogin";
    public static final String SDK_TYPE_ONLY_PAY = "ChannelUseTypeOnlyPay";
    /**
     * EXTR names the nested object inside a module's JSON config; CrashSight.attachBaseContext
     * reads app_id and debug_mode from under it.
     */
    public static final String EXTR = "extr";
    /**
     * These two values are file names, not JSON keys.
     */
    public static final String CONFIG_FPX = "fpx_config.json";
    public static final String CONFIG_WRAPPER = "fpx_module_config.json";

    public static final int SDK_TYPE_LOGIN_PAY = 0;

    public static final class common {
        public static final String WRAPPER_NAME = "common";
    }
    public static final class platform {
        public static final String WRAPPER_NAME = "platform";
        /**
         * Values do not always mirror the constant names: FUNC_ACCOUNT_UPGRADE is "upgrade" and
         * FUNC_GET_PRODUCT_LIST is "getProductsInfo".
         */
        public static final String FUNC_INIT = "init";
        public static final String FUNC_LOGIN = "login";
        public static final String FUNC_HAS_LOGOUT="hasLogout";
        public static final String FUNC_LOGOUT="logout";
        public static final String FUNC_ACCOUNT_UPGRADE="upgrade";
        public static final String FUNC_HAS_USER_CENTER="hasUserCenter";
        public static final String FUNC_OPEN_LOGIN_PAGE="openLoginPage";
        public static final String FUNC_OPEN_USER_CENTER="openUserCenter";
        public static final String FUNC_PAY="pay";
        public static final String FUNC_CREATE_ROLE="createRole";
        public static final String FUNC_LEVEL_UP="levelUp";
        public static final String FUNC_ENTER_GAME = "enterGame";
        public static final String FUNC_EXIT = "exit";
        public static final String FUNC_HAS_FORUM = "hasForum";
        public static final String FUNC_OPEN_FORUM = "openForum";
        public static final String FUNC_USER_VERIFY="userVerify";
        public static final String FUNC_GET_ACCOUNT_INFO = "getAccountInfo";
        public static final String FUNC_GET_PRODUCT_LIST = "getProductsInfo";


        /**
         * Platform parameter keys are camelCase, but KEY_ROLE_LEVEL is the bare "level" rather
         * than "roleLevel".
         */
        public static final String KEY_FP_ID = "fpId";
        public static final String KEY_PAY_CALLBACK = "callbackUrl";
        public static final String KEY_PAY_EXTRA = "payExtra";
        public static final String KEY_ORDER_TITLE = "orderTitle";
        public static final String KEY_PRICE = "price";
        public static final String KEY_POINT_NAME = "pointName";
        public static final String KEY_POINT_RATE = "pointRate";
        public static final String KEY_PRODUCT_ID = "productId";
        public static final String KEY_PRODUCT_DESC = "productDesc";
        public static final String KEY_PRODUCT_NAME = "productName";
        public static final String KEY_SERVER_ID = "serverId";
        public static final String KEY_SERVER_NAME = "serverName";
        public static final String KEY_ROLE_ID = "roleId";
        public static final String KEY_ROLE_NAME = "roleName";
        public static final String KEY_ROLE_LEVEL = "level";
        public static final String KEY_VIP_LEVEL = "vipLevel";
        public static final String KEY_ROLE_CREATE_TIME = "roleCreateTime";
        public static final String KEY_AID = "aid";
        public static final String KEY_GAME_SESSION_ID = "gameSessionId";
    }

    /**
     * webview and notice both use "close" for FUNC_CLOSE, so a FUNC string is unique only within
     * its own group.
     */
    public static final class webview {
        public static final String WRAPPER_NAME = "webview";
        public static final String FUNC_SHOW = "show";
        public static final String FUNC_CLOSE="close";
    }

    public static final class notice {
        public static final String WRAPPER_NAME = "notice";
        public static final String FUNC_OPEN = "open";
        public static final String FUNC_CLOSE="close";
        /**
         * The constant is spelled with a lowercase i, while its value is "isNewData".
         */
        public static final String FUNC_iS_NEW_DATA="isNewData";

    }

    public static final class privacy {
        public static final String WRAPPER_NAME = "privacy";
        public static final String FUNC_OPEN = "open";

    }

    public static final class userverify {
        public static final String WRAPPER_NAME = "userverify";
        public static final String FUNC_INIT = "init";

    }

    /**
     * The holder is named stats, but its WRAPPER_NAME value is "tracking".
     */
    public static final class stats {
        public static final String WRAPPER_NAME = "tracking";
        /**
         * This is a plain string, so renaming or moving the named class leaves it stale without
         * any compile error.
         */
        public static final String WRAPPER_CLASS = "com.obterex.sdk.fpx.core.wrapper.stats.StatsWrapper";
        public static final String FUNC_TRACK = "track";
        public static final String FUNC_TRACK_CUSTOM = "trackCustom";
        public static final String FUNC_TRACK_OVERRIDE_PROPERTIES = "overrideProperties";
        public static final String KEY_EVENT = "event";

    }

    public static final class permission {
        public static final String WRAPPER_CLASS = "com.obterex.sdk.fpx.permission.PermissionWrapper";
        public static final String WRAPPER_NAME = "permission";
        public static final String FUNC_REQUEST = "requestPermission";

        /**
         * KEY_PERMISSION and WRAPPER_NAME share the value "permission"; the other permission keys
         * are snake_case.
         */
        public static final String KEY_PERMISSION = "permission";
        public static final String KEY_PERMISSION_NAME = "permission_name";
        public static final String KEY_PERMISSION_DESC = "permission_desc";
        public static final String KEY_PERMISSION_SHOW_NAME = "permission_show_name";
        public static final String KEY_PERMISSION_FORCE = "permission_force";
        /**
         * These are the standard Android permission identifiers and must match the platform
         * spelling exactly.
         */
        public static final String PERMISSION_PHONE_STATE = "android.permission.READ_PHONE_STATE";
        public static final String PERMISSION_READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        public static final String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    }
    /**
     * callback has no WRAPPER_NAME; it carries only the three key strings.
     */
    public static final class callback {
        public static final String FPX_CALLBACK_CODE = "code";
        public static final String FPX_CALLBACK_MSG = "msg";
        public static final String FPX_CALLBACK_DATA = "data";
    }

    public static final class tools {
        public static final String WRAPPER_NAME = "tools";
        public static final String WRAPPER_CLASS = "com.obterex.sdk.fpx.tools.ToolsWrapper";
    }

    /**
     * advert keys mix styles: most are snake_case, but the product keys are camelCase. Its role
     * keys also differ from platform's, for example "role_id" here and "roleId" there.
     */
    public static final class advert {
        public static final String WRAPPER_NAME = "advert";
        public static final String FUNC_TRACK = "track";

        public static final String KEY_EVENT_ID = "event_id";
        public static final String KEY_PRICE = "price";
        public static final String KEY_CURRENCY = "currency";
        public static final String KEY_GAME_ORDER_ID = "game_order_id";
        public static final String KEY_PRODUCT_ID = "productId";
        public static final String KEY_PRODUCT_NAME = "productName";
        public static final String KEY_ROLE_ID = "role_id";
        public static final String KEY_ROLE_NAME = "role_name";
        public static final String KEY_ROLE_LEVEL = "role_level";
        public static final String KEY_ROLE_VIP_LEVEL_UP = "role_vip_level_up";
        public static final String KEY_GAME_SERVER_MIX = "game_server_mix";
    }

    /**
     * WRAPPER_NAME and FUNC_SHARE hold the same value, "share".
     */
    public static final class Share {
        public static final String WRAPPER_NAME = "share";
        public static final String FUNC_SHARE = "share";
        public static final String FUNC_GET_AVAILABLE_CHANNELS = "getAvailableChannels";
    }
}
