/*
 * 按槽位（1 到 36）记录按键状态，名称见 keyNames：宿主先用 indexOfKeyCode 或 actionOf 把真机键码换成槽位，再调用
 * setKeyState。triggered 会锁存一次按下，直到 clearTriggered，因此同一帧内按下又松开仍能读到按下。heldFrames 在 isKeyRepeat 把它从 1
 * 改为 2 之后才由 tickHeldFrames 逐帧累加。所有状态都是共享的静态数组，越界槽位会抛异常。
 */
package engine;

/** 按键状态（静态类）。*/
public final class KeyState {
    public static final String[] keyNames = new String[40];
    static {
        keyNames[1] = "Key_Up";       keyNames[2] = "Key_Down";
        keyNames[3] = "Key_Left";     keyNames[4] = "Key_Right";
        keyNames[5] = "Key_Center";   keyNames[6] = "Key_SoftLeft";
        keyNames[7] = "Key_SoftRight";
        keyNames[8] = "Key_Delete";
        keyNames[10] = "Key_Num0";    keyNames[11] = "Key_Num1";
        keyNames[12] = "Key_Num2";    keyNames[13] = "Key_Num3";
        keyNames[14] = "Key_Num4";    keyNames[15] = "Key_Num5";
        keyNames[16] = "Key_Num6";    keyNames[17] = "Key_Num7";
        keyNames[18] = "Key_Num8";    keyNames[19] = "Key_Num9";
        keyNames[20] = "Key_Star";    keyNames[21] = "Key_Shap";
        keyNames[30] = "Act_Up";      keyNames[31] = "Act_Down";
        keyNames[32] = "Act_Left";    keyNames[33] = "Act_Right";
        keyNames[34] = "Act_Confirm"; keyNames[35] = "Act_Cancel";
        keyNames[36] = "Act_Fire";
    }

    /**
     * 三个数组都按槽位索引，长度与 keyNames 一致。
     */
    private static boolean[] pressed   = new boolean[40];
    private static boolean[] triggered = new boolean[40];
    private static short[]   heldFrames = new short[40];
    private static int[] keyCodeMap;
    private static int[] actionMap;             // [键码1,键码2, ...]

    /**
     * 返回最小的活动槽位；槽位 0 没有名称，所以 0 表示没有按键。
     */
    public static int firstActiveKey() {
        for (int i = 0; i < pressed.length; i++) {
            if (pressed[i] || triggered[i]) return i;
        }
        return 0;
    }

    /**
     * 只比较 hashCode，哈希相同的其他字符串也会匹配；找不到返回 0，name 为 null 抛空指针。
     */
    public static int findKeyByName(String name) {
        int hash = name.hashCode();
        for (int i = 1; i < keyNames.length; i++) {
            if (keyNames[i] != null && keyNames[i].hashCode() == hash) return i;
        }
        return 0;
    }

    public static void setKeyState(int idx, boolean down) {
        pressed[idx] = down;
        if (down) {
            triggered[idx] = true;
            heldFrames[idx] = 1;
        } else {
            // heldFrames 仍为 1 说明这次按下还没被 isKeyRepeat 读到，保留 triggered 让快速点按不丢失。
            if (heldFrames[idx] > 1) triggered[idx] = false;
            heldFrames[idx] = 0;
        }
    }

    /**
     * 直接保存传入数组的引用；indexOfKeyCode 和 actionOf 之前必须先调用，否则空指针。
     */
    public static void setKeyMaps(int[] codeMap, int[] actMap) {
        keyCodeMap = codeMap;
        actionMap = actMap;
    }

    public static boolean isKeyDown(int idx) { return pressed[idx] || triggered[idx]; }

    /** 松开前长按自动触发：首次 1，之后每 interval 帧触发一次。*/
    public static boolean isKeyRepeat(int idx, int delay, int interval) {
        if (pressed[idx] || triggered[idx]) {
            // 仅在超过 delay 后才取模；例如 delay=10、interval=3 时，第 13、16、19 帧返回 true。interval 为 0 会抛
            // ArithmeticException。
            if (heldFrames[idx] > delay && (heldFrames[idx] - delay) % interval == 0) return true;
            if (heldFrames[idx] == 1) { heldFrames[idx] = 2; return true; }
        }
        return false;
    }

    /** 真机键码 → 引擎键位索引（键码不在表中返回 0）。*/
    public static int indexOfKeyCode(int keyCode) {
        for (int i = 0; i < keyCodeMap.length; i++) {
            // 返回 i + 1，因为槽位 0 保留给“无按键”。
            if (keyCode == keyCodeMap[i]) return i + 1;
        }
        return 0;
    }

    public static void resetKeys() {
        for (int i = 0; i < pressed.length; i++) {
            pressed[i] = false;
            triggered[i] = false;
            heldFrames[i] = 0;
        }
    }

    public static int actionOf(int keyCode) {
        // 键码按两两一组排列，第 k 组映射到槽位 30 + k：第 0 组为 Act_Up，第 6 组为 Act_Fire。数组长度必须为偶数。
        for (int i = 0; i < actionMap.length; i += 2) {
            if (keyCode == actionMap[i] || keyCode == actionMap[i + 1]) return i / 2 + 30;
        }
        return 0;
    }

    public static void tickHeldFrames() {
        for (int i = 0; i < heldFrames.length; i++) {
            // 值为 0（未按）或 1（尚未被 isKeyRepeat 读到）的槽位不累加。
            if (heldFrames[i] > 1) heldFrames[i]++;
        }
    }

    public static void clearTriggered() {
        for (int i = 0; i < triggered.length; i++) triggered[i] = false;
    }
}
