// Stand-in for the outside JPush client SDK (cn.jpush.android): the result of a JPush command.
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", msg='" + msg + "'}";
    }
}
