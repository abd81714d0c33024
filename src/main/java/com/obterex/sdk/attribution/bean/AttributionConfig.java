/*
 * Holds the settings for the log agent that sends attribution events: app id, key and endpoint,
 * batching and timing numbers, and channel and package identifiers. A config is normally made
 * through the nested Builder, whose setters chain and whose build() copies the collected values
 * into a new instance. After build, the key, URL and the four numeric values can still be changed
 * through the outer setters. The app id and the channel and package ids have getters but no outer
 * setters. AttributionEvent reads the app id, channel id, sub-channel id and package id from here.
 */
package com.obterex.sdk.attribution.bean;

public class AttributionConfig {

    /**
     * Has no setter on the outer class; only Builder.build() assigns it, through direct field
     * access.
     */
    private String LogAgentAppId;
    private String LogAgentAppKey;
    private String LogAgentUrl;

    /**
     * These defaults apply only to an instance made with new directly; build() always overwrites
     * all four numeric fields with the Builder's values.
     */
    private int LogAgentMaxSize = 20;
    private int LogAgentReportSize = 10;
    /**
     * 10 * 1000 = 10000, while the Builder's own default for this value is 60 * 1000, so a built
     * config gets 60000 unless setLogAgentReportTime is called.
     */
    private int LogAgentReportTime = 10 * 1000;
    private int LogAgentHeartbeatInterval = 60 * 1000;
    private String mPkgChannel;
    private String channelId;
    private String subChannelId;
    private String packageId;
    private String subChannelCode;
    private String mPackageLabel;



    public String getLogAgentAppId() {
        return LogAgentAppId;
    }


    public String getLogAgentAppKey() {
        return LogAgentAppKey;
    }

    public void setLogAgentAppKey(String logAgentAppKey) {
        LogAgentAppKey = logAgentAppKey;
    }

    public String getLogAgentUrl() {
        return LogAgentUrl;
    }

    public void setLogAgentUrl(String logAgentUrl) {
        LogAgentUrl = logAgentUrl;
    }


    public int getLogAgentMaxSize() {
        return LogAgentMaxSize;
    }

    public void setLogAgentMaxSize(int logAgentMaxSize) {
        LogAgentMaxSize = logAgentMaxSize;
    }

    public int getLogAgentReportSize() {
        return LogAgentReportSize;
    }

    public void setLogAgentReportSize(int logAgentReportSize) {
        LogAgentReportSize = logAgentReportSize;
    }

    public int getLogAgentReportTime() {
        return LogAgentReportTime;
    }

    public void setLogAgentReportTime(int logAgentReportTime) {
        LogAgentReportTime = logAgentReportTime;
    }

    public int getLogAgentHeartbeatInterval() {
        return LogAgentHeartbeatInterval;
    }

    public void setLogAgentHeartbeatInterval(int logAgentHeartbeatInterval) {
        LogAgentHeartbeatInterval = logAgentHeartbeatInterval;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSubChannelId() {
        return subChannelId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getSubChannelCode() {
        return subChannelCode;
    }

    /**
     * Collects values through chaining setters, each returning this, so the calls can be written
     * as one expression ending in build().
     */
    public static class Builder {

        private String LogAgentAppId;
        private String LogAgentAppKey;
        private String LogAgentUrl;
        private int LogAgentMaxSize = 20;
        private int LogAgentReportSize = 10;
        /**
         * 60 * 1000 = 60000, six times the outer class's default of 10000; this is the value a
         * built config carries when the setter is not called.
         */
        private int LogAgentReportTime = 60 * 1000;
        private int LogAgentHeartbeatInterval = 60 * 1000;
        private String pkgChannel;
        private String channelId;
        private String subChannelId;
        private String packageId;
        private String subChannelCode;
        private String mPackageLabel;

        public Builder setLogAgentAppId(String logAgentAppId) {
            LogAgentAppId = logAgentAppId;
            return this;
        }


        public Builder setLogAgentAppKey(String logAgentAppKey) {
            LogAgentAppKey = logAgentAppKey;
            return this;
        }

        public Builder setLogAgentUrl(String logAgentUrl) {
            LogAgentUrl = logAgentUrl;
            return this;
        }


        public Builder setPkgChannel(String pkgChannel) {
            this.pkgChannel = pkgChannel;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setSubChannelId(String subChannelId) {
            this.subChannelId = subChannelId;
            return this;
        }

        public Builder setPackageId(String packageId) {
            this.packageId = packageId;
            return this;
        }

        public Builder setSubChannelCode(String subChannelCode) {
            this.subChannelCode = subChannelCode;
            return this;
        }

        public Builder setPackageLabel(String packageLabel) {
            this.mPackageLabel = packageLabel;
            return this;
        }

        public Builder setLogAgentMaxSize(int logAgentMaxSize) {
            LogAgentMaxSize = logAgentMaxSize;
            return this;
        }

        public Builder setLogAgentReportSize(int logAgentReportSize) {
            LogAgentReportSize = logAgentReportSize;
            return this;
        }

        public Builder setLogAgentReportTime(int logAgentReportTime) {
            LogAgentReportTime = logAgentReportTime;
            return this;
        }

        public Builder setLogAgentHeartbeatInterval(int logAgentHeartbeatInterval) {
            LogAgentHeartbeatInterval = logAgentHeartbeatInterval;
            return this;
        }

        /**
         * Returns a fresh config on each call, so one builder can produce several independent
         * configs, and changing the builder afterwards does not touch configs already built.
         */
        public AttributionConfig build() {
            AttributionConfig config = new AttributionConfig();
            // Strings are copied only when non-null; since the target is new, a skipped field
            // stays null either way, so an unset builder value reads back as null.
            if (null != LogAgentAppId) {
                config.LogAgentAppId = LogAgentAppId;
            }

            if (null != LogAgentAppKey) {
                config.setLogAgentAppKey(LogAgentAppKey);
            }

            if (null != LogAgentUrl) {
                config.setLogAgentUrl(LogAgentUrl);
            }
            if (null != pkgChannel) {
                config.mPkgChannel = pkgChannel;
            }
            if (null != packageId) {
                config.packageId = packageId;
            }
            if (null != channelId) {
                config.channelId = channelId;
            }
            if (null != subChannelId) {
                config.subChannelId = subChannelId;
            }
            if (null != subChannelCode) {
                config.subChannelCode = subChannelCode;
            }
            if (null != mPackageLabel) {
                config.mPackageLabel = mPackageLabel;
            }

            // The numbers are copied without a check, so a zero or negative value set on the
            // builder passes straight through.
            config.setLogAgentMaxSize(LogAgentMaxSize);
            config.setLogAgentReportSize(LogAgentReportSize);
            config.setLogAgentReportTime(LogAgentReportTime);
            config.setLogAgentHeartbeatInterval(LogAgentHeartbeatInterval);
            return config;
        }

    }
}
