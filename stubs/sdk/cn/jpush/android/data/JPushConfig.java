// Stand-in for the outside JPush client SDK (cn.jpush.android): the init options it takes.
package cn.jpush.android.data;

public class JPushConfig {
    private String jAppKey;

    public void setjAppKey(String appKey) {
        this.jAppKey = appKey;
    }

    public String getjAppKey() {
        return jAppKey;
    }
}
