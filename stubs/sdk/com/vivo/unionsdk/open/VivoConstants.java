// Stand-in for the outside SDK "vivo union SDK" (com.vivo.unionsdk.open): only the members the vivo channel plugin calls.
package com.vivo.unionsdk.open;

public class VivoConstants {
    /** jumpTo 的目标页 */
    public enum JumpType {
        FORUM
    }
}
