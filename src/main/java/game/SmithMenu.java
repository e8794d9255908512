/*
 * Runs a set of menu screens for the player's hero: a stat page, equipment selection, selling and
 * using items, gem inlay, skill upgrades, a list of script entries and a buy screen. All state is
 * static and shared. The screens use one ItemList and the canvas player's stats. enterState keeps
 * a history stack of screen ids, rewinding to an existing entry or pushing a new one, and then
 * runs that screen's init method. updateCurrent runs the update method for curState once per
 * frame, and renderScreen draws the page at the top of the stack. Popups and notices are boolean
 * flags that each update method checks before normal list input. handleInput maps a touch through
 * hitZones[currentState] either to a cursor change or to a key code passed to the canvas.
 */
package game;

import com.game.actor.HeroActor;
import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Graphics;
import com.game.engine.input.KeyInput;
import com.a.a.f.ResourceLoader;
import com.valvotia.mdl.ani.AniData;
import com.valvotia.mdl.ani.AniPlayer;
import com.valvotia.script.Script;
import com.valvotia.sound.SoundPlayer;
import com.valvotia.ui.Data;
import com.valvotia.ui.Rect;
import com.valvotia.ui.UITools;
import com.valvotia.ui.UIdata;

import java.io.IOException;
import java.util.Vector;

/**
 * Never instantiated; every member is static, so only one menu session can exist at a time, and
 * each screen's state survives until its init method resets it.
 */
public class SmithMenu {
    /**
     * Set when a slot row is confirmed on the equipment screen, to playerData.stats[20], [21] or
     * [24] for rows 0, 1 and 2. These are the same stat indices refreshEquipStats uses to find the
     * item currently worn in that slot.
     */
    private static int upgradeCost;
    // 等级不足时显示提示窗口的标志
    static boolean showLevelWarning;

    // 可镶嵌的装备数组
    static Equipment[] slotItems;

    // 当前选中装备的索引
    static int slotIndex;

    // 当前装备的名称
    static String slotName;

    // 当前装备的镶嵌详情文本（宝石数、已镶嵌数、成功率）
    static String slotDetail;
    // 镶嵌提升后的属性文本描述
    static String slotEffect;

    /**
     * Reset to false by initInlay together with the other inlay flags whenever a fresh equipment
     * array is loaded.
     */
    static boolean slotBusy;

    // 槽是否已满（无法再镶嵌）
    static boolean slotFull;

    // 是否因宝石不足而无法镶嵌
    static boolean gemShortage;

    // 镶嵌成功窗口显示标志
    static boolean inlaySucceeded;

    // 槽已满窗口显示标志
    static boolean slotFullNotice;

    // 宝石不足窗口显示标志
    static boolean gemShortageNotice;

    // 镶嵌失败窗口显示标志
    static boolean inlayFailed;

    // 出售面板弹出选项的选中项（0 或 1）
    private static int subChoice;

    // 进入当前状态前的上一个状态（用于返回）
    private static int prevState;

    // 当前状态索引
    private static int curState;

    private static int lastState;

    // 返回栈（支持多级返回导航）
    private static int[] stateHistory;
    /**
     * Index of the top entry in stateHistory; -1 means the stack is empty. renderScreen indexes
     * stateHistory with it, so enterState must run at least once before the first frame is drawn.
     */
    private static int stackTop;

    // ======== 英雄数据引用 ========
    public static HeroActor playerData;

    // ======== 脚本任务列表数据 ========
    // 任务条目二维数组：[条目][0=标题, 1=详情]
    static String[][] scriptEntries;

    // 列表可见区域的滚动偏移
    static int scrollOffset;

    // 当前光标在列表中的位置
    static int cursorIndex;

    // 无法出售提示窗口
    private static boolean showSellWarning;

    // 技能升级成功提示窗口
    private static boolean skillUpgraded;

    // 技能点不足提示窗口
    private static boolean skillNoPoints;

    // 技能已满级提示窗口
    private static boolean skillMaxed;

    // ======== 系统设置 ========
    // 设置页当前聚焦的选项
    static int settingsCursor;
    public static boolean unusedFlagT;
    public static int unusedCounterU;
    public static boolean unusedFlagV;

    // 当前界面状态（决定使用哪组触摸区域）
    public static int currentState;
    /**
     * Assigned from CMIDlet.canvas on every enterState call and used by handleInput to deliver key
     * codes. Touch input therefore depends on enterState having run first.
     */
    static GameCanvas gameHandler;

    // ======== 公共不可变常量 ========
    static final int NONE = -1;
    /**
     * Default colour for all list and label text. The stat rows on the equipment screen switch to
     * other colours when a preview value differs from the current one.
     */
    static final int TEXT_COLOR = 240895;
    /**
     * Matches the six main-menu rows: updateMainMenu wraps menuCursor over 0..5, and hitZones[0]
     * has six zones that return 100 to 105.
     */
    static final int MAIN_MENU_COUNT = 6;
    /**
     * Matches the four visible rows of the script list, although drawScriptList and updateScripts
     * use the literal 4 directly.
     */
    static final int LIST_ROWS = 4;
    private static final String BACK_TEXT = "返回";
    private static final String BACK_LABEL = "返回";
    private static final String NOT_EQUIPPED_TEXT = "未装备";
    public static final short OPT_1 = 0;
    public static final short OPT_2 = 1;
    public static final short OPT_3 = 2;
    /**
     * One AniPlayer shared by every icon on every page. drawCharacter creates it lazily and then
     * only repositions it and changes its action.
     */
    public static AniPlayer heroAni;
    /**
     * These values 0 to 4 equal the case labels in drawPage and runState, which use the literals
     * directly.
     */
    private static final int PAGE_MAIN = 0;
    private static final int PAGE_STATUS = 1;
    private static final int PAGE_EQUIP = 2;
    private static final int PAGE_SELL = 3;
    private static final int PAGE_INLAY = 4;
    public static final short OPT_4 = 20;
    public static final short OPT_5 = 21;
    public static final short OPT_6 = 22;
    public static final short OPT_7 = 23;
    public static final short OPT_8 = 24;
    public static final short OPT_9 = 25;
    public static final short OPT_10 = 2;
    public static final short OPT_11 = 1;
    public static final short OPT_12 = 2;
    public static final short OPT_13 = 3;
    public static final short OPT_14 = 4;
    public static final short OPT_15 = 5;
    public static final short OPT_16 = 6;
    public static final short OPT_17 = 7;
    public static final short OPT_18 = 8;
    public static final short OPT_19 = 9;
    public static final short OPT_20 = 10;
    public static final short OPT_21 = 11;
    public static final short OPT_22 = 12;
    public static final short OPT_23 = 13;
    public static final short OPT_24 = 14;
    public static final short OPT_25 = 15;
    public static final short OPT_26 = 16;
    public static final short OPT_27 = 17;
    public static final short OPT_28 = 18;
    public static final short OPT_29 = 19;
    public static final short OPT_30 = 3;
    public static final short OPT_31 = 4;
    public static final short OPT_32 = 5;
    public static final short OPT_33 = 6;
    public static final short OPT_34 = 7;
    public static final short OPT_35 = 8;
    public static final short OPT_36 = 1;
    public static final short OPT_37 = 1;
    public static final short OPT_38 = 2;
    public static final short OPT_39 = 3;
    public static final short OPT_40 = 4;
    public static final short OPT_41 = 5;
    public static final short OPT_42 = 6;
    public static final short OPT_43 = 7;
    public static final short OPT_44 = 8;
    public static final short OPT_45 = 9;
    public static final short OPT_46 = 10;
    public static final short OPT_47 = 11;
    public static final short OPT_48 = 12;
    public static final short OPT_49 = 13;
    public static final short OPT_50 = 14;
    public static final short OPT_51 = 15;
    public static final short OPT_52 = 16;
    public static final short OPT_53 = 17;
    public static final short OPT_54 = 18;
    public static final short OPT_55 = 19;
    public static final short OPT_56 = 6;
    public static final short OPT_57 = 7;
    public static final short OPT_58 = 8;
    public static final short OPT_59 = 9;
    public static final short OPT_60 = 10;
    public static final short OPT_61 = 11;
    public static final short OPT_62 = 12;
    public static final short OPT_63 = 13;
    public static final short OPT_64 = 14;
    public static final short OPT_65 = 15;
    public static final short OPT_66 = 16;
    public static final short OPT_67 = 17;
    public static final short OPT_68 = 18;
    public static final short OPT_69 = 19;
    public static final short OPT_70 = 20;
    public static final short OPT_71 = 21;
    public static final short OPT_72 = 22;
    public static final short OPT_73 = 23;
    public static final short OPT_74 = 24;
    public static final short OPT_75 = 25;
    public static final short OPT_76 = 26;
    public static final short OPT_77 = 27;
    public static final short OPT_78 = 28;
    public static final short OPT_79 = 29;
    public static final short OPT_80 = 30;
    public static final short OPT_81 = 31;
    public static final short OPT_82 = 20;
    public static final short OPT_83 = 21;
    public static final short OPT_84 = 22;
    public static final short OPT_85 = 23;
    public static final short OPT_86 = 24;
    public static final short OPT_87 = 25;
    public static final short OPT_88 = 26;
    public static final short OPT_89 = 27;
    public static final short OPT_90 = 28;
    public static final short OPT_91 = 29;
    public static final short OPT_92 = 30;
    public static final short OPT_93 = 31;
    public static final short OPT_94 = 32;
    public static final short OPT_95 = 33;
    public static final short OPT_96 = 34;
    public static final short OPT_97 = 35;
    public static final short OPT_98 = 36;
    public static final short OPT_99 = 37;
    public static final short OPT_100 = 38;
    public static final short OPT_101 = 39;
    public static final short OPT_102 = 3;
    public static final short OPT_103 = 1;
    public static final short OPT_104 = 2;
    public static final short OPT_105 = 3;
    public static final short OPT_106 = 4;
    public static final short OPT_107 = 5;
    public static final short OPT_108 = 15;
    public static final short OPT_109 = 16;
    public static final short OPT_110 = 17;
    public static final short OPT_111 = 18;
    public static final short OPT_112 = 19;
    public static final short OPT_113 = 20;
    public static final short OPT_114 = 5;
    public static final short OPT_115 = 1;
    public static final short OPT_116 = 2;
    public static final short OPT_117 = 3;
    public static final short OPT_118 = 4;
    public static final short OPT_119 = 5;
    public static final short OPT_120 = 6;
    public static final short OPT_121 = 7;
    public static final short OPT_122 = 8;
    public static final short OPT_123 = 9;
    public static final short OPT_124 = 10;
    public static final short OPT_125 = 11;
    public static final short OPT_126 = 12;
    public static final short OPT_127 = 13;
    public static final short OPT_128 = 14;
    public static final short OPT_129 = 15;
    public static final short OPT_130 = 16;
    public static final short OPT_131 = 17;
    public static final short OPT_132 = 6;
    public static final short OPT_133 = 1;
    public static final short OPT_134 = 32;
    public static final short OPT_135 = 33;
    public static final short OPT_136 = 34;
    public static final short OPT_137 = 35;
    public static final short OPT_138 = 36;
    public static final short OPT_139 = 37;
    public static final short OPT_140 = 38;
    public static final short OPT_141 = 39;
    public static final short OPT_142 = 40;
    public static final short OPT_143 = 41;
    public static final short OPT_144 = 42;
    public static final short OPT_145 = 4;
    public static final short OPT_146 = 1;
    public static final short OPT_147 = 2;
    public static final short OPT_148 = 3;
    public static final short OPT_149 = 4;
    public static final short OPT_150 = 5;
    public static final short OPT_151 = 6;
    public static final short OPT_152 = 7;
    public static final short OPT_153 = 8;
    public static final short OPT_154 = 9;
    public static final short OPT_155 = 10;
    public static final short OPT_156 = 11;
    public static final short OPT_157 = 12;
    public static final short OPT_158 = 13;
    public static final short OPT_159 = 14;
    public static final short OPT_160 = 6;
    public static final short OPT_161 = 7;
    public static final short OPT_162 = 8;
    public static final short OPT_163 = 9;
    public static final short OPT_164 = 8;
    public static final short OPT_165 = 1;
    public static final short OPT_166 = 2;
    public static final short OPT_167 = 9;
    public static final short OPT_168 = 1;
    public static final short OPT_169 = 2;
    public static final short OPT_170 = 3;
    public static final short OPT_171 = 4;
    public static final short OPT_172 = 5;
    public static final short OPT_173 = 6;
    public static final short OPT_174 = 7;
    public static final short OPT_175 = 10;
    public static final short OPT_176 = 1;
    public static final short OPT_177 = 2;
    public static final short OPT_178 = 3;
    public static final short OPT_179 = 4;
    public static final short OPT_180 = 5;
    public static final short OPT_181 = 6;
    public static final short OPT_182 = 7;
    public static final short OPT_183 = 8;
    public static final short OPT_184 = 9;
    public static final short OPT_185 = 10;
    public static final short OPT_186 = 2;
    public static final short OPT_187 = 3;
    public static final short OPT_188 = 4;
    public static final short OPT_189 = 5;
    public static final short OPT_190 = 6;
    public static final short OPT_191 = 7;
    public static final short OPT_192 = 8;
    public static final short OPT_193 = 9;
    public static final short OPT_194 = 10;
    public static final short OPT_195 = 11;
    public static final short OPT_196 = 12;
    public static final short OPT_197 = 13;
    public static final short OPT_198 = 14;
    public static final short OPT_199 = 15;
    public static final short OPT_200 = 16;
    public static final short OPT_201 = 17;
    public static final short OPT_202 = 18;
    public static final short OPT_203 = 19;
    public static final short OPT_204 = 20;
    public static final short OPT_205 = 21;
    public static final short OPT_206 = 7;
    public static final short OPT_207 = 1;
    public static final short OPT_208 = 2;
    public static final short OPT_209 = 3;
    public static final short OPT_210 = 4;
    public static final short OPT_211 = 5;
    public static final short OPT_212 = 13;
    public static final short OPT_213 = 14;
    public static final short OPT_214 = 15;
    public static final short OPT_215 = 16;
    public static final short OPT_216 = 17;
    public static final short OPT_217 = 18;
    public static final short OPT_218 = 19;
    public static final short OPT_219 = 20;
    public static final short OPT_220 = 21;
    public static final short OPT_221 = 22;
    public static final short OPT_222 = 23;
    public static final short OPT_223 = 24;
    public static final short OPT_224 = 25;
    public static final short OPT_225 = 26;
    public static final short OPT_226 = 27;
    public static final short OPT_227 = 28;
    public static final short OPT_228 = 29;
    public static final short OPT_229 = 30;
    public static final short OPT_230 = 31;
    public static final short OPT_231 = 32;
    public static final short OPT_232 = 33;
    public static final short OPT_233 = 34;
    public static final short OPT_234 = 35;
    public static final short OPT_235 = 36;
    public static final short OPT_236 = 37;
    public static final short OPT_237 = 38;
    public static final short OPT_238 = 11;
    public static final short OPT_239 = 12;
    public static final short OPT_240 = 13;
    public static final short OPT_241 = 14;
    public static final short OPT_242 = 15;
    public static final short OPT_243 = 16;
    public static final short OPT_244 = 17;
    public static final short OPT_245 = 18;
    public static final short OPT_246 = 19;
    public static final short OPT_247 = 20;
    public static final short OPT_248 = 21;
    public static final short OPT_249 = 22;
    public static final short OPT_250 = 23;
    public static final short OPT_251 = 11;
    public static final short OPT_252 = 1;
    public static final short OPT_253 = 2;
    public static final short OPT_254 = 3;
    public static final short OPT_255 = 4;
    public static final short OPT_256 = 5;
    public static final short OPT_257 = 6;
    public static final short OPT_258 = 7;
    public static final short OPT_259 = 8;
    public static final short OPT_260 = 9;
    public static final short OPT_261 = 10;
    public static final short OPT_262 = 11;
    public static final short OPT_263 = 12;
    public static final short OPT_264 = 12;
    public static final short OPT_265 = 13;
    public static final short OPT_266 = 14;
    public static final short OPT_267 = 15;
    public static final short OPT_268 = 16;
    public static final short OPT_269 = 14;
    public static final short OPT_270 = 1;
    public static final short OPT_271 = 15;
    public static final short OPT_272 = 1;
    public static final short OPT_273 = 39;
    public static final short OPT_274 = 40;
    public static final short OPT_275 = 41;
    public static final short OPT_276 = 42;
    public static final short OPT_277 = 43;
    public static final short OPT_278 = 44;
    public static final short OPT_279 = 12;
    public static final short OPT_280 = 1;
    public static final short OPT_281 = 2;
    public static final short OPT_282 = 3;
    public static final short OPT_283 = 4;
    public static final short OPT_284 = 5;
    public static final short OPT_285 = 6;
    public static final short OPT_286 = 7;
    public static final short OPT_287 = 13;
    public static final short OPT_288 = 1;
    public static final short OPT_289 = 2;
    public static final short OPT_290 = 3;
    public static final short OPT_291 = 4;
    public static final short OPT_292 = 5;
    public static final short OPT_293 = 6;
    public static final short OPT_294 = 7;
    public static final short OPT_295 = 8;
    public static final short OPT_296 = 9;
    public static final short OPT_297 = 10;
    public static final short OPT_298 = 11;
    /**
     * The shared ItemList singleton. Each screen reloads it with setMode before use: mode 0 on the
     * equipment screen, 1 to 3 after choosing a slot row, 4 to 7 by the tab on the upgrade screen,
     * 8 or 9 by transferMode on the buy screen, and 10 on the skill screen.
     */
    public static ItemList inventory;
    /**
     * Main-menu row, 0 to 5. Confirming it calls enterState(menuCursor + 1), which opens screen 1
     * to 6.
     */
    public static int menuCursor;
    /**
     * Labels for the slot rows of the equipment screen, indexed by list offset plus row.
     */
    private static final String[] categoryNames;
    /**
     * Five preview differences, in order, for bonus indices 1, 3, 4, 5 and 6 between a candidate
     * item and the item worn in the same slot. drawEquipPanel adds each one to the matching player
     * stat.
     */
    static short[] statDiff;
    /**
     * False while the equipment screen lists slots. True while it lists candidate items for the
     * chosen slot; in that list absolute row 0 is a back entry.
     */
    private static boolean equipPanelOpen;
    static String levelLowMsg;
    static String inlaySuccessMsg;
    static String slotFullMsg;
    static String gemShortageMsg;
    static String inlayFailMsg;
    /**
     * Upgrade-screen tab, 0 to 3. The list mode is 4 + tabIndex, and drawUpgradePanel highlights
     * element tabIndex + 5 of form 3.
     */
    private static int tabIndex;
    /**
     * True while the two-option popup for a tab-0 item is shown; subChoice holds the option and
     * currentState is 9.
     */
    private static boolean upgradeOpen;
    /**
     * True while the sell-quantity popup is shown; currentState is 12 so the popup's touch zones
     * apply.
     */
    private static boolean quantityOpen;
    /**
     * Quantity to sell. updateUpgrade keeps it between 1 and the item's getGroup value, wrapping
     * at either end.
     */
    private static int quantity;
    private static String sellLabel;
    private static String sellFailMsg;
    private static String skillUpgradedMsg;
    private static String skillNoPointsMsg;
    private static String skillMaxedMsg;
    /**
     * Only stored and returned by setSubMode and getSubMode in this class.
     */
    private static byte subMode;
    /**
     * Buy-screen mode, 0 or 1. It selects list mode 8 or 9, and whether a purchase calls addEquip
     * or addItem.
     */
    private static int transferMode;
    private static boolean buyOpen;
    /**
     * Number of copies in the buy popup. It starts at 1 when the popup opens and is reset to 0
     * when the popup is cancelled.
     */
    private static int buyQuantity;
    private static boolean buySuccessShown;
    private static boolean notEnoughGoldShown;
    private static String buySuccessMsg;
    private static String notEnoughGoldMsg;
    // 各界面的触摸区域：{左, 上, 右, 下, 命中时返回的值}
    private static final short[][][] hitZones;

    /**
     * Turns a touch into a cursor change or a key code for the canvas. While any listed notice
     * flag is set, every touch sends key 5 and nothing else is tested. Example in state 0: a touch
     * at (60, 250) falls inside {58, 240, 88, 270, 101}, giving 101 and then row 1. If menuCursor
     * is already 1 key 5 is sent; otherwise the cursor moves to 1.
     */
    public static void handleInput(int x, int y) {
        if (showSellWarning || slotFullNotice || inlaySucceeded || buySuccessShown || skillNoPoints || skillUpgraded || showLevelWarning || inlayFailed || gemShortageNotice || notEnoughGoldShown) {
            gameHandler.keyPressed(5);
        } else {
            // The two shared buttons in hitZones[19] send keys 6 and 7. States 0 and 12 skip them
            // because their own zones overlap that screen area.
            if (currentState != 12 && currentState != 0) {
                if (GameUtil.pointInRect(x, y, hitZones[19][0])) {
                    gameHandler.keyPressed(6);
                } else if (GameUtil.pointInRect(x, y, hitZones[19][1])) {
                    gameHandler.keyPressed(7);
                }
            }

            // Returns the fifth value of the first zone containing the point, or -1. States with
            // an empty zone array therefore always take the miss branch.
            int zone = hitTestIndex(x, y, hitZones[currentState]);
            if (zone < 0) {
                // On the main menu a touch that hits no row sends key 7. Misses in other states do
                // nothing.
                if (currentState == 0) {
                    gameHandler.keyPressed(7);
                }
            } else {
                switch (currentState) {
                    case 0:
                        // Row zones return 100 to 105, so subtracting 100 gives the row. The first
                        // tap on a row selects it and a second tap on the same row sends key 5.
                        // The equipment, upgrade, skill, popup and buy cases follow the same
                        // pattern.
                        zone -= 100;
                        if (zone == menuCursor) {
                            gameHandler.keyPressed(5);
                        } else {
                            menuCursor = zone;
                        }
                        break;
                    case 2:
                        if (zone == inventory.getCursorIndex()) {
                            gameHandler.keyPressed(5);
                        } else {
                            inventory.setCursorIndex(zone);
                        }

                        // The stat preview is refreshed after every tap, including a tap that only
                        // moves the cursor, so the top rows always match the highlighted item.
                        refreshEquipStats(inventory.getCurrent());
                        break;
                    case 3:
                        // Tab zones return 100 to 103 and switch the list straight to mode 4 to 7,
                        // the same modes updateUpgrade uses when a key changes the tab.
                        if (zone >= 100) {
                            zone -= 100;
                            tabIndex = zone;
                            switch (tabIndex) {
                                case 0:
                                    inventory.setMode(4, true);
                                    break;
                                case 1:
                                    inventory.setMode(5, true);
                                    break;
                                case 2:
                                    inventory.setMode(6, true);
                                    break;
                                case 3:
                                    inventory.setMode(7, true);
                            }
                        } else if (zone == inventory.getCursorIndex()) {
                            gameHandler.keyPressed(5);
                        } else {
                            inventory.setCursorIndex(zone);
                        }
                        break;
                    case 4:
                        // Both inlay zones return 0, so the rectangles are tested again to decide
                        // between key 3 for the left one and key 4 for the right one.
                        if (GameUtil.pointInRect(x, y, hitZones[4][0])) {
                            gameHandler.keyPressed(3);
                        } else if (GameUtil.pointInRect(x, y, hitZones[4][1])) {
                            gameHandler.keyPressed(4);
                        }
                        break;
                    case 5:
                        if (inventory.getCursorIndex() == zone) {
                            gameHandler.keyPressed(5);
                        } else {
                            inventory.setCursorIndex(zone);
                        }

                        // Moves the UI focus to the absolute list index so the scrolling
                        // description follows the touched skill.
                        UIdata.setFocusId(inventory.getSelectedIndex());
                        break;
                    case 6:
                        // Zones are visible rows 0 to 3. The length check ignores touches on empty
                        // rows when there are fewer than four entries; for example, with two
                        // entries a tap on row 3 is ignored. Unlike the other lists, a second tap
                        // on the same row sends no key.
                        if (cursorIndex != zone && zone < scriptEntries.length) {
                            cursorIndex = zone;
                            UIdata.setFocusId(cursorIndex + scrollOffset);
                        }
                        break;
                    case 9:
                        if (subChoice == zone) {
                            gameHandler.keyPressed(5);
                        } else {
                            subChoice = zone;
                        }
                        break;
                    case 11:
                        // Zones 100 and 101 pick transferMode 0 or 1, and the list reloads in mode
                        // 8 or 9 to match.
                        if (zone >= 100) {
                            zone -= 100;
                            transferMode = zone;
                            inventory.setMode(transferMode == 0 ? 8 : 9, true);
                        } else if (zone == inventory.getCursorIndex()) {
                            gameHandler.keyPressed(5);
                        } else {
                            inventory.setCursorIndex(zone);
                        }
                        break;
                    case 12:
                        // All four popup zones return 0, so the rectangles are retested. Only the
                        // lower two produce a key, 6 or 7; the upper two are hit-tested but cause
                        // nothing.
                        if (GameUtil.pointInRect(x, y, hitZones[12][2])) {
                            gameHandler.keyPressed(6);
                        } else if (GameUtil.pointInRect(x, y, hitZones[12][3])) {
                            gameHandler.keyPressed(7);
                        }
                }

            }
        }
    }

    /**
     * Page 0: draws elements 1 and 8 of form 0 with the highlight animation at element menuCursor
     * + 2. For example, row 3 highlights element 5.
     */
    private static void drawCursorPanel(Graphics g) throws IOException {
        UIdata.drawElement(g, 0, 1);
        UIdata.drawAnimation(g, 0, menuCursor + 2, new short[]{0, 0});
        UIdata.drawElement(g, 0, 8);
    }

    /**
     * Draws all of form 1, then prints player stats into fixed elements. Some stats are printed as
     * "a/b" pairs, such as stats[2] over stats[3]. Form 14 or form 15 is drawn last, chosen by
     * whether stats[37] is 0.
     */
    private static void drawMainMenu(Graphics g) throws IOException {
        clearPage(g, 1);
        UIdata.drawText(g, GameCanvas.player.stats[5] + "", 1, 19, 0, TEXT_COLOR, NONE, 19);
        UIdata.drawText(g, GameCanvas.player.stats[4] + "", 1, 20, 0, TEXT_COLOR, NONE, 20);
        UIdata.drawText(g, GameCanvas.player.stats[6] + "%", 1, 25, 0, TEXT_COLOR, NONE, 25);
        UIdata.drawText(g, GameCanvas.player.stats[2] + "/" + GameCanvas.player.stats[3], 1, 21, 0, TEXT_COLOR, NONE, 21);
        UIdata.drawText(g, GameCanvas.player.stats[0] + "/" + GameCanvas.player.stats[1], 1, 22, 0, TEXT_COLOR, NONE, 22);
        UIdata.drawText(g, GameCanvas.player.stats[35] + "/" + GameCanvas.player.stats[11], 1, 23, 0, TEXT_COLOR, NONE, 23);
        UIdata.drawText(g, GameCanvas.player.stats[19] + "", 1, 24, 0, TEXT_COLOR, NONE, NONE);
        UIdata.drawText(g, GameCanvas.player.stats[14] + "", 1, 18, 0, TEXT_COLOR, NONE, NONE);
        if (GameCanvas.player.stats[37] == 0) {
            clearPage(g, 14);
        } else {
            clearPage(g, 15);
        }
    }

    /**
     * Scans zones in array order, so where rectangles overlap the earlier zone wins. A null array,
     * an empty array and a miss all give -1.
     */
    public static int hitTestIndex(int x, int y, short[][] zones) {
        if (zones != null && zones.length > 0) {
            for (int i = 0; i < zones.length; ++i) {
                if (GameUtil.pointInRect(x, y, zones[i])) {
                    return zones[i][4];
                }
            }

            return NONE;
        } else {
            return NONE;
        }
    }

    /**
     * Casts each element to String in order. A non-String element makes the cast throw a
     * ClassCastException.
     */
    protected static final String[] toStringArray(Vector vector) {
        String[] result = new String[vector.size()];

        for (int i = 0; i < result.length; ++i) {
            result[i] = (String) vector.elementAt(i);
        }

        return result;
    }

    /**
     * Shows up to four titles starting at scrollOffset and the detail text of the focused entry.
     * Example: six entries, scrollOffset 2, cursorIndex 3: rows show entries 2 to 5 and the detail
     * is from entry 5.
     */
    private static void drawScriptList(Graphics g) throws IOException {
        clearPage(g, 6);
        // The highlight is skipped for an empty list, so no cursor is drawn over blank rows.
        if (scriptEntries.length > 0) {
            UIdata.drawAnimation(g, 6, cursorIndex + 14, null);
        }

        int rows = Math.min(4, scriptEntries.length);

        for (int row = 0; row < rows; ++row) {
            short[] bounds = UIdata.getBounds(6, row + 18);
            Rect rect = new Rect(bounds[0] - UIdata.offsetX, bounds[1] - UIdata.offsetY, bounds[2], bounds[3]);
            UIdata.drawScrollingText(g, scriptEntries[scrollOffset + row][0], rect, TEXT_COLOR, NONE, row + scrollOffset);
        }

        // Guards the detail lookup; with no entries, 0 + 0 < 0 is false and nothing is drawn.
        if (cursorIndex + scrollOffset < scriptEntries.length) {
            UIdata.drawText(g, scriptEntries[cursorIndex + scrollOffset][1], 6,
                    12, UIdata.getAnchor(6, 12), TEXT_COLOR, NONE, cursorIndex + scrollOffset);
        }

    }

    /**
     * Draws the five stat preview rows, then either the candidate list or the slot list, a scroll
     * gauge, the current item's description and the level warning if it is set.
     */
    private static void drawEquipPanel(Graphics g) throws IOException {
        clearPage(g, 2);

        for (int i = 0; i < statDiff.length; ++i) {
            // Maps preview slot i to the player stat it modifies: 0→1, 1→3, 2→4, 3→5, 4→6. These
            // are the same indices refreshEquipStats reads from the bonus arrays.
            int statIndex = 0;
            switch (i) {
                case 0:
                    statIndex = 1;
                    break;
                case 1:
                    statIndex = 3;
                    break;
                case 2:
                    statIndex = 4;
                    break;
                case 3:
                    statIndex = 5;
                    break;
                case 4:
                    statIndex = 6;
            }

            String mark;
            int color;
            // The sign of the difference picks the mark text and colour. Because the int sum is
            // taken before string concatenation, stats 120 with diff +15 prints "135" together
            // with the rising mark.
            if (statDiff[i] > 0) {
                mark = "升";
                color = 65280;
            } else if (statDiff[i] < 0) {
                mark = "降";
                color = 16711680;
            } else {
                color = TEXT_COLOR;
                mark = " ";
            }

            // The last stat row uses elements 38 and 39 and adds a percent sign. The others use
            // elements 16 - i and 36 - i, so rows 0 to 3 fill elements 16 down to 13.
            if (i == 4) {
                UIdata.drawText(g, GameCanvas.player.stats[statIndex] + statDiff[i] + "%", 2, 38, 0, color, NONE, 16 - i);
                UIdata.drawText(g, mark, 2, 39, 0, color, NONE, 36 - i);
            } else {
                UIdata.drawText(g, GameCanvas.player.stats[statIndex] + statDiff[i] + "", 2, 16 - i, 0, color, NONE, 16 - i);
                UIdata.drawText(g, mark, 2, 36 - i, 0, color, NONE, 36 - i);
            }
        }

        if (equipPanelOpen) {
            int rows = Math.min(inventory.getPageSize(), inventory.size());
            UIdata.drawAnimation(g, 2, inventory.getCursorIndex() + 19, null);

            for (int row = 0; row < rows; ++row) {
                // Absolute row 0 of the candidate list is always drawn as the back entry, matching
                // updateEquip, which treats confirm on selected index 0 as leaving the list.
                if (inventory.getOffset() + row == 0) {
                    if (upgradeCost < 0) {
                        ;
                    }

                    UIdata.drawText(g, "返回", 2, 19, 0, TEXT_COLOR, NONE, 19);
                } else {
                    Equipment item = inventory.getElementAt(inventory.getOffset() + row);
                    String label = "装备" + item.getName();
                    UIdata.drawText(g, label, 2, row + 19, 0, TEXT_COLOR, NONE, 19);
                }
            }
        } else {
            UIdata.drawAnimation(g, 2, inventory.getCursorIndex() + 19, null);

            // Each slot row uses three consecutive elements from row * 3 + 22: category label,
            // icon, then item name. Empty slots show the not-equipped text instead of an icon.
            for (int row = 0; row < inventory.getPageSize(); ++row) {
                UIdata.drawText(g, categoryNames[inventory.getOffset() + row], 2, row * 3 + 22, 0, TEXT_COLOR, NONE, 22);
                Equipment item = inventory.getElementAt(inventory.getOffset() + row);
                if (item != null) {
                    UIdata.drawText(g, item.getName(), 2, row * 3 + 24, 0, TEXT_COLOR, NONE, 24);
                    // drawCharacter only positions the shared player, so drawAniPlayer must follow
                    // immediately before the next row moves it.
                    drawCharacter(2, row * 3 + 23, item.getLevel());
                    GameCanvas.drawAniPlayer(g, heroAni);
                } else {
                    UIdata.drawText(g, NOT_EQUIPPED_TEXT, 2, row * 3 + 24, 0, TEXT_COLOR, NONE, 24);
                }
            }
        }

        if (inventory.size() > 0) {
            // drawGauge draws nothing unless the list is longer than one page, so this size check
            // only skips empty lists.
            drawGauge(g, 2, 31, inventory.size(), inventory.getPageSize(), inventory.getSelectedIndex(), 16711680);
        }

        if (inventory.getCurrent() != null) {
            UIdata.drawText(g, inventory.getCurrent().getDescription(), 2, 18, 17, TEXT_COLOR, NONE, inventory.getSelectedIndex() + 19);
        }

        if (showLevelWarning) {
            GameUtil.drawDialog(g, levelLowMsg, (String) null, (String) null, 16764672, 9262607);
        }

    }

    /**
     * Draws the selected inlay item's icon, name and the texts that refreshInlayInfo built.
     * Nothing beyond form 4 is drawn when getActiveHeroes returned null. At most one result dialog
     * is set at a time, because updateInlay raises only one flag per confirm.
     */
    private static void drawInlayPanel(Graphics g) throws IOException {
        clearPage(g, 4);
        if (slotItems != null) {
            AniData.setImages(ResourceLoader.contractionSlots);
            drawCharacter(4, 14, slotItems[slotIndex].getLevel());
            GameCanvas.drawAniPlayer(g, heroAni);
            UIdata.drawText(g, slotName, 4, 13, 17, TEXT_COLOR, NONE, 13);
            short[] bounds = UIdata.getBounds(4, 19);
            UITools.drawWrappedText(g, slotDetail, 0, bounds[0] - UIdata.offsetX, bounds[1] - UIdata.offsetY, bounds[2], bounds[3], 17, TEXT_COLOR, NONE);
            UIdata.drawText(g, slotEffect, 4, 15, 17, TEXT_COLOR, NONE, 15);
            if (inlaySucceeded) {
                GameUtil.drawDialog(g, inlaySuccessMsg, (String) null, (String) null, 16764672, 9262607);
            }

            if (gemShortageNotice) {
                GameUtil.drawDialog(g, gemShortageMsg, (String) null, (String) null, 16764672, 9262607);
            }

            if (slotFullNotice) {
                GameUtil.drawDialog(g, slotFullMsg, (String) null, (String) null, 16764672, 9262607);
            }

            if (inlayFailed) {
                GameUtil.drawDialog(g, inlayFailMsg, (String) null, (String) null, 16764672, 9262607);
            }

        }
    }

    private static void drawUpgradePanel(Graphics g) throws IOException {
        // 当前标签页按钮临时显示为按下状态
        int tabElement = tabIndex + 5;
        UIdata.setVisibility(3, tabElement, UIdata.getState(3, tabElement));
        UIdata.setAniId(3, tabElement, UIdata.getFlag15(3, tabElement));
        clearPage(g, 3);
        // Restores -1 right after the form is drawn so the pressed look of the tab does not stay
        // on the element for later pages.
        UIdata.setVisibility(3, tabElement, (short) -1);
        UIdata.setAniId(3, tabElement, (short) -1);
        int rows = inventory.size();
        int visibleRows = inventory.getPageSize();
        rows = Math.min(rows, visibleRows);
        UIdata.drawAnimation(g, 3, inventory.getCursorIndex() + 25, null);

        // Each row uses three elements: icon at row * 3 + 29, name at row * 3 + 30 and the
        // getGroup count at row * 3 + 31.
        for (int row = 0; row < rows; ++row) {
            Equipment item = inventory.getElementAt(inventory.getOffset() + row);
            UIdata.drawText(g, item.getName(), 3, row * 3 + 30, 0, TEXT_COLOR, NONE, 30);
            UIdata.drawText(g, item.getGroup() + "", 3, row * 3 + 31, 0, TEXT_COLOR, NONE, 31);
            drawCharacter(3, row * 3 + 29, item.getLevel());
            GameCanvas.drawAniPlayer(g, heroAni);
        }

        if (inventory.getCurrent() != null) {
            UIdata.drawText(g, inventory.getCurrent().getDescription(), 3, 21, 17, TEXT_COLOR, NONE, inventory.getSelectedIndex());
        }

        if (inventory.size() > 0) {
            drawGauge(g, 3, 42, inventory.size(), inventory.getPageSize(), inventory.getSelectedIndex(), 16711680);
        }

        if (upgradeOpen) {
            // Same temporary override as the tab, applied to popup option subChoice + 2 of form 9.
            int choiceElement = subChoice + 2;
            UIdata.setVisibility(9, choiceElement, UIdata.getState(9, choiceElement));
            UIdata.setAniId(9, choiceElement, UIdata.getFlag15(9, choiceElement));
            clearPage(g, 9);
            UIdata.setVisibility(9, choiceElement, (short) -1);
            UIdata.setAniId(9, choiceElement, (short) -1);
        } else if (quantityOpen) {
            clearPage(g, 12);
            UIdata.drawText(g, sellLabel, 12, 5, 17, TEXT_COLOR, NONE, 5);
            UIdata.drawText(g, inventory.getCurrent().getName(), 12, 7, 17, TEXT_COLOR, NONE, 7);
            UIdata.drawText(g, quantity + "", 12, 4, 17, TEXT_COLOR, NONE, 4);
            // Sale value is half the unit price times the quantity, with integer division. For
            // example, 3 items at price 25 give 75 / 2 = 37, which is the same formula
            // updateUpgrade credits.
            UIdata.drawText(g, quantity * inventory.getCurrent().getPrice() / 2 + "", 12, 6, 17, TEXT_COLOR, NONE, 6);
        }

        if (showSellWarning) {
            GameUtil.drawDialog(g, sellFailMsg, (String) null, (String) null, 16764672, 9262607);
        }

    }

    /**
     * Lists skills with a progress bar and a "level/max" label, then the description, the form 14
     * or 15 overlay chosen by stats[37], and at most one result dialog.
     */
    private static void drawSkillPanel(Graphics g) throws IOException {
        clearPage(g, 5);
        UIdata.drawText(g, playerData.stats[36] + "", 5, 17, 17, TEXT_COLOR, NONE, 17);
        UIdata.drawAnimation(g, 5, inventory.getCursorIndex() + 10, new short[]{0, 0});

        for (int row = 0; row < Math.min(inventory.getPageSize(), inventory.size()); ++row) {
            short[] bounds = UIdata.getBounds(5, row + 13);
            Rect rect = new Rect(bounds[0] - UIdata.offsetX, bounds[1] - UIdata.offsetY, bounds[2], bounds[3]);
            // Maximum level comes from column 6 of the skill's Data.skillStats row, and the
            // current level from info[4]. updateSkill compares the same two values.
            short maxLevel = Data.skillStats[inventory.getElementAt(inventory.getOffset() + row).getIndex()][6];
            short level = inventory.getElementAt(inventory.getOffset() + row).info[4];
            if (maxLevel > 0) {
                // 技能进度条
                int barWidth = bounds[2] * level / maxLevel;
                // Clip is reset to the full 240x320 screen because earlier drawing, such as
                // drawGauge, can leave a narrow clip that would cut the bar.
                g.setClip(0, 0, 240, 320);
                g.setColor(16763648);

                g.fillRoundRect(bounds[0] - UIdata.offsetX, bounds[1] - UIdata.offsetY + 1, barWidth, bounds[3] - 2, 3, 3);
            }

            UIdata.drawScrollingText(g, inventory.getElementAt(inventory.getOffset() + row).getName() + " " + level + "/" + maxLevel, rect, TEXT_COLOR, NONE, row);
        }

        UIdata.drawText(g, inventory.getCurrent().getDescription(), 5, 7, 17, TEXT_COLOR, NONE, inventory.getSelectedIndex());
        if (GameCanvas.player.stats[37] == 0) {
            clearPage(g, 14);
        } else {
            clearPage(g, 15);
        }

        // When several flags are set only the first one in this order is drawn.
        if (skillUpgraded) {
            GameUtil.drawDialog(g, skillUpgradedMsg, (String) null, (String) null, 16764672, 9262607);
        } else if (skillNoPoints) {
            GameUtil.drawDialog(g, skillNoPointsMsg, (String) null, (String) null, 16764672, 9262607);
        } else if (skillMaxed) {
            GameUtil.drawDialog(g, skillMaxedMsg, (String) null, (String) null, 16764672, 9262607);
        }

    }

    private static void drawEmpty(Graphics g) {
    }

    /**
     * Buy page: shows the stats[14] balance, the two mode tabs, and rows with the icon at row * 2
     * + 30, the name at row * 2 + 31 and the price at row + 40. The buy popup total is the full
     * price times buyQuantity, with no halving as on the sell side.
     */
    public static void drawSellPanel(Graphics g) throws IOException {
        clearPage(g, 11);
        UIdata.drawAnimation(g, 11, transferMode + 10, new short[]{0, 0});
        UIdata.drawElement(g, 11, 14);
        UIdata.drawElement(g, 11, 16);
        UIdata.drawText(g, playerData.stats[14] + "", 11, 28, 17, TEXT_COLOR, NONE, 28);
        int rows = inventory.getPageSize();
        int size = inventory.size();
        rows = Math.min(rows, size);
        UIdata.drawAnimation(g, 11, inventory.getCursorIndex() + 23, new short[]{0, 0});

        for (int row = 0; row < rows; ++row) {
            Equipment item = inventory.getElementAt(inventory.getOffset() + row);
            UIdata.drawText(g, item.getName(), 11, row * 2 + 31, 0, TEXT_COLOR, NONE, 37);
            drawCharacter(11, row * 2 + 30, item.getLevel());
            GameCanvas.drawAniPlayer(g, heroAni);
            UIdata.drawText(g, item.getPrice() + "", 11, row + 40, 0, TEXT_COLOR, NONE, 40);
        }

        if (inventory.size() > 0) {
            drawGauge(g, 11, 29, inventory.size(), inventory.getPageSize(), inventory.getSelectedIndex(), 16711680);
        }

        if (inventory.getCurrent() != null) {
            UIdata.drawText(g, inventory.getCurrent().getDescription(), 11, 19, 17, TEXT_COLOR, NONE, inventory.getSelectedIndex());
        }

        if (buyOpen) {
            clearPage(g, 12);
            UIdata.drawText(g, "购买", 12, 5, 17, TEXT_COLOR, NONE, 5);
            UIdata.drawText(g, inventory.getCurrent().getName(), 12, 7, 17, TEXT_COLOR, NONE, 7);
            UIdata.drawText(g, buyQuantity + "", 12, 4, 17, TEXT_COLOR, NONE, 4);
            UIdata.drawText(g, inventory.getCurrent().getPrice() * buyQuantity + "", 12, 6, 17, TEXT_COLOR, NONE, 6);
        }

        if (buySuccessShown) {
            GameUtil.drawDialog(g, buySuccessMsg, (String) null, (String) null, 16764672, 9262607);
        } else if (notEnoughGoldShown) {
            GameUtil.drawDialog(g, notEnoughGoldMsg, (String) null, (String) null, 16764672, 9262607);
        }

    }

    public static void setPlayerData(HeroActor player) {
        playerData = player;
    }

    /**
     * Converts a Vector of Vectors of Strings row by row, then empties the outer Vector, so the
     * caller's Vector is left with no elements afterwards.
     */
    protected static final String[][] toStringMatrix(Vector vector) {
        String[][] result = new String[vector.size()][];

        for (int i = 0; i < result.length; ++i) {
            result[i] = toStringArray((Vector) vector.elementAt(i));
        }

        vector.removeAllElements();
        return result;
    }

    /**
     * Example: history [0, 2] and enterState(0) rewinds stackTop to 0, sets curState to 0 and
     * prevState to -1. From [0], enterState(3) pushes to give [0, 3] with prevState 0. A repeated
     * id rewinds rather than pushes, so entries stay distinct and the depth cannot exceed the
     * number of different ids entered; the array has 15 slots.
     */
    public static void enterState(int state) {
        boolean found = false;

        gameHandler = CMIDlet.canvas;
        // currentState is set even when rewinding. It picks the touch zones, and popups later move
        // it to 9 or 12 and back without touching the stack.
        currentState = state;

        for (int i = 0; i <= stackTop; ++i) {
            if (stateHistory[i] == state) {
                found = true;
                stackTop = i;
                curState = stateHistory[stackTop];
                if (stackTop > 0) {
                    prevState = stateHistory[stackTop - 1];
                } else {
                    prevState = -1;
                }
                break;
            }
        }

        if (!found) {
            prevState = curState;
            curState = state;
            ++stackTop;
            stateHistory[stackTop] = curState;
        }

        // Init runs on both paths, so returning to a screen resets it; for example, the script
        // list goes back to scroll 0.
        initState(curState);
    }

    /**
     * Ids without a case, such as 7 to 10 and 12, get no initialisation. Id 11 resets the buy
     * screen through cancelSell.
     */
    private static void initState(int state) {
        switch (state) {
            case 0:
                initPlayerData();
                break;
            case 1:
                initEmpty();
                break;
            case 2:
                initEquipSelect();
                break;
            case 3:
                initUpgrade();
                break;
            case 4:
                initInlay();
                break;
            case 5:
                initSkill();
                break;
            case 6:
                initScripts();
                break;
            case 11:
                cancelSell();
        }

    }

    /**
     * Per-frame dispatch keyed by the stack's screen id. Popup ids 9 and 12 have no case because
     * the owning screen's update handles them.
     */
    private static void runState(int state) {
        switch (state) {
            case 0:
                updateMainMenu();
                break;
            case 1:
                updateBack();
                break;
            case 2:
                updateEquip();
                break;
            case 3:
                updateUpgrade();
                break;
            case 4:
                updateInlay();
                break;
            case 5:
                updateSkill();
                break;
            case 6:
                updateScripts();
                break;
            case 11:
                updateSell();
        }

    }

    /**
     * Draws a scroll thumb only when total exceeds visible. Example: total 20, visible 4, height
     * 100, position 10 gives a thumb height of 20 and a y offset of 80 * 10 / 19 = 42. At position
     * total - 1 the thumb reaches the bottom. The clip is left set to the thumb rectangle.
     */
    public static void drawGauge(Graphics g, int form, int element, int total, int visible, int position, int color) {
        if (total > visible) {
            short[] bounds = UIdata.getBounds(form, element);
            int x = bounds[0] - UIdata.offsetX;
            int y = bounds[1] - UIdata.offsetY;
            short width = bounds[2];
            int height = bounds[3];
            if (total > visible) {
                int barHeight = height * visible / total;
                y += (height - barHeight) * position / (total - 1);
                height = barHeight;
            }

            g.setClip(x, y, width, height);
            g.setColor(color);
            g.fillRect(x, y, width, height);
        }

    }

    /**
     * Draws the page for a screen id taken from the top of the history stack. Ids without a case
     * draw nothing past the background that renderScreen has already drawn.
     */
    private static void drawPage(Graphics g, int page) throws IOException {
        switch (page) {
            case 0:
                drawCursorPanel(g);
                break;
            case 1:
                drawMainMenu(g);
                break;
            case 2:
                drawEquipPanel(g);
                break;
            case 3:
                drawUpgradePanel(g);
                break;
            case 4:
                drawInlayPanel(g);
                break;
            case 5:
                drawSkillPanel(g);
                break;
            case 6:
                drawScriptList(g);
                break;
            case 11:
                drawSellPanel(g);
                break;
        }

    }

    /**
     * Draws every element of the form in index order. Pages call it first as their base layer and
     * then draw text and animations over it.
     */
    public static void clearPage(Graphics g, int form) throws IOException {
        for (int i = 0; i < UIdata.formData[form].length; ++i) {
            UIdata.drawElement(g, form, i);
        }

    }

    public static byte getSubMode() {
        return subMode;
    }

    /**
     * Closes the buy popup and its dialogs, returns to mode 0 and reloads the list in mode 8.
     * initState runs it each time screen 11 is entered.
     */
    public static void cancelSell() {
        buySuccessShown = false;
        notEnoughGoldShown = false;
        buyQuantity = 0;
        buyOpen = false;
        transferMode = 0;
        inventory.setMode(8, true);
    }

    public static void clearInventory() {
        inventory.removeAllElements();
    }

    /**
     * Layers are checked in order: result dialogs, which any key dismisses; the buy popup; then
     * list browsing. Only one layer acts per frame.
     */
    public static void updateSell() {
        if (buySuccessShown) {
            if (KeyInput.hasPressed()) {
                buySuccessShown = false;
            }
        } else if (notEnoughGoldShown) {
            if (KeyInput.hasPressed()) {
                notEnoughGoldShown = false;
            }
        } else if (buyOpen) {
            // The quantity cannot go below 1. There is no upper limit here; affordability is only
            // checked when the purchase is confirmed.
            if (KeyInput.isKeyJustPressed(4) && buyQuantity > 1) {
                --buyQuantity;
            }

            if (KeyInput.isKeyJustPressed(8)) {
                ++buyQuantity;
            }

            // Example: price 30 and quantity 3 give a cost of 90. With a balance of 100,
            // confirming leaves 10 and adds three copies one by one.
            int cost = inventory.getCurrent().getPrice() * buyQuantity;
            if (KeyInput.isKeyJustPressed(20480)) {
                if (cost > playerData.stats[14]) {
                    // Returning here leaves buyOpen true, so after the notice is dismissed the
                    // popup reappears with the same quantity.
                    notEnoughGoldShown = true;
                    return;
                }

                buyOpen = false;
                buySuccessShown = true;
                playerData.stats[14] -= cost;
                switch (transferMode) {
                    case 0:
                        for (int i = 0; i < buyQuantity; ++i) {
                            playerData.addEquip(inventory.getCurrent());
                        }
                        break;
                    case 1:
                        for (int i = 0; i < buyQuantity; ++i) {
                            playerData.addItem(inventory.getCurrent());
                        }
                }

                // The popup closes and touches use the buy-list zones again.
                currentState = 11;
            }

            if (KeyInput.isKeyJustPressed(8192)) {
                buyOpen = false;
                currentState = 11;
                buyQuantity = 0;
            }
        } else {
            // On the list, keys 4 and 8 switch transferMode and reload the list instead of moving
            // the cursor. Any other input goes to moveCursor.
            if (!KeyInput.isKeyJustPressed(4) && !KeyInput.isKeyJustPressed(8)) {
                inventory.moveCursor();
            } else {
                transferMode = transferMode == 0 ? 1 : 0;
                inventory.setMode(transferMode == 0 ? 8 : 9, true);
            }

            if (KeyInput.isKeyJustPressed(8192)) {
                // Emptying the list and rewinding the history to screen 0 before changing the
                // canvas state means a later visit starts from the menu root.
                clearInventory();
                enterState(0);
                GameCanvas.changeState(16);
            } else if (KeyInput.isKeyJustPressed(20480) && inventory.getCurrent() != null) {
                // The popup opens only when a current item exists; currentState 12 switches
                // touches to the quantity zones.
                buyQuantity = 1;
                buyOpen = true;
                currentState = 12;
            }
        }

    }

    /**
     * Uses curState, the stack screen, not currentState, so a screen keeps control of its own
     * popups.
     */
    public static void updateCurrent() {
        runState(curState);
    }

    private static void initPlayerData() {
        playerData = GameCanvas.player;
    }

    /**
     * Keys 4 and 8 move through rows 0 to 5 with wrap-around. Confirm opens screen menuCursor + 1.
     * Key 8192 leaves the menu for canvas state 4 and restarts playback through
     * SoundPlayer.playMidi.
     */
    private static void updateMainMenu() {
        if (KeyInput.isKeyJustPressed(4)) {
            if (menuCursor > 0) {
                --menuCursor;
            } else {
                menuCursor = 5;
            }
        }

        if (KeyInput.isKeyJustPressed(8)) {
            if (menuCursor < 5) {
                ++menuCursor;
            } else {
                menuCursor = 0;
            }
        }

        if (KeyInput.isKeyJustPressed(20480)) {
            enterState(menuCursor + 1);
        }

        if (KeyInput.isKeyJustPressed(8192)) {
            GameCanvas.changeState(4);
            SoundPlayer.playMidi(SoundPlayer.getSfxIndex(), -1);
        }

    }

    private static void initEmpty() {
    }

    /**
     * Screen 1 only shows stats; key 8192 or key 20480 returns to the menu root.
     */
    private static void updateBack() {
        if (KeyInput.isKeyJustPressed(8192) || KeyInput.isKeyJustPressed(20480)) {
            enterState(0);
        }

    }

    /**
     * Script.entryTexts holds two strings per active id: the title at 2 * id and the detail at 2 *
     * id + 1. For example, id 3 uses entries 6 and 7. The title gets one of two suffixes depending
     * on whether Script.vars for that id equals 99.
     */
    private static void initScripts() {
        int[] ids = Script.getActiveIds();
        scriptEntries = new String[ids.length][2];

        for (int i = 0; i < ids.length; ++i) {
            scriptEntries[i][0] = Script.entryTexts[ids[i] * 2];
            if (Script.vars[ids[i]] == 99) {
                scriptEntries[i][0] = scriptEntries[i][0] + "(未提交)";
            } else {
                scriptEntries[i][0] = scriptEntries[i][0] + "(未完成)";
            }

            scriptEntries[i][1] = Script.entryTexts[ids[i] * 2 + 1];
        }

        // The window and cursor restart at the top, and the focus is reset so the scrolling text
        // starts from the first entry.
        scrollOffset = 0;
        cursorIndex = 0;
        UIdata.scrollFocusId = -1;
        UIdata.setFocusId(0);
    }

    /**
     * Key 1 at the top visible row scrolls the window up, and key 2 at the bottom row scrolls it
     * down while scrollOffset < length - 4. With six entries, repeated key-2 presses move the
     * cursor to 3 and then the offset to 1 and 2, then stop. With four or fewer entries the window
     * never scrolls.
     */
    private static void updateScripts() {
        if (!KeyInput.isKeyJustPressed(8192) && !KeyInput.isKeyJustPressed(20480)) {
            if (KeyInput.isKeyJustPressed(1)) {
                if (cursorIndex > 0) {
                    --cursorIndex;
                } else if (scrollOffset > 0) {
                    --scrollOffset;
                }
                UIdata.setFocusId(cursorIndex + scrollOffset);
            } else if (KeyInput.isKeyJustPressed(2)) {
                int rows = Math.min(4, scriptEntries.length);
                if (cursorIndex < rows - 1) {
                    ++cursorIndex;
                } else if (scrollOffset < scriptEntries.length - 4) {
                    ++scrollOffset;
                }
                UIdata.setFocusId(cursorIndex + scrollOffset);
            }
        } else {
            enterState(0);
        }

    }

    /**
     * Starts on the slot list with an all-zero preview, so the stat rows show the player's current
     * values.
     */
    private static void initEquipSelect() {
        equipPanelOpen = false;
        refreshEquipStats((Equipment) null);
        inventory.setMode(0, true);
    }

    /**
     * While the level warning is shown, the next key only clears it. Otherwise the slot list or
     * candidate list handles cursor, back and confirm.
     */
    private static void updateEquip() {
        if (showLevelWarning) {
            if (KeyInput.hasPressed()) {
                showLevelWarning = false;
            }
        } else {
            // The preview is recomputed only when the cursor actually moved and candidates are
            // listed. The slot list keeps a zero preview.
            boolean moved = inventory.moveCursor();
            Equipment selected = inventory.getCurrent();
            if (moved && equipPanelOpen) {
                refreshEquipStats(selected);
            }

            if (equipPanelOpen) {
                if (KeyInput.isKeyJustPressed(8192)) {
                    equipPanelOpen = false;
                    refreshEquipStats((Equipment) null);
                    inventory.setMode(0, false);
                }

                if (KeyInput.isKeyJustPressed(20480)) {
                    // Short-circuit evaluation means equipHero is never called for row 0, the back
                    // entry. A false result from equipHero keeps the list open and shows the level
                    // warning.
                    if (inventory.getSelectedIndex() == 0 || playerData.equipHero(selected)) {
                        equipPanelOpen = false;
                        refreshEquipStats((Equipment) null);
                        inventory.setMode(0, false);
                    } else {
                        showLevelWarning = true;
                    }
                }
            } else if (KeyInput.isKeyJustPressed(8192)) {
                // When the canvas came from state 15, 16 or 18, back leaves through changeState(16)
                // instead of returning to the menu root.
                if (GameCanvas.prevState != 15 && GameCanvas.prevState != 16 && GameCanvas.prevState != 18) {
                    enterState(0);
                } else {
                    GameCanvas.changeState(16);
                }
            } else if (KeyInput.isKeyJustPressed(20480)) {
                // Slot rows 0, 1 and 2 load candidate modes 1, 2 and 3 and record the matching
                // stat 20, 21 or 24. Any other row opens the panel without changing the list.
                equipPanelOpen = true;
                switch (inventory.getSelectedIndex()) {
                    case 0:
                        inventory.setMode(1, true);
                        upgradeCost = playerData.stats[20];
                        break;
                    case 1:
                        inventory.setMode(2, true);
                        upgradeCost = playerData.stats[21];
                        break;
                    case 2:
                        inventory.setMode(3, true);
                        upgradeCost = playerData.stats[24];
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * A null array leaves the screen blank; drawInlayPanel and updateInlay both check for null
     * before indexing. Otherwise selection restarts at the first item and the texts are rebuilt.
     */
    private static void initInlay() {
        slotItems = GameCanvas.player.getActiveHeroes();
        if (slotItems != null) {
            slotIndex = 0;
            gemShortage = false;
            slotFull = false;
            slotBusy = false;
            refreshInlayInfo();
        }

    }

    private static void initNoop() {
    }

    private static void updateInlay() {
        HeroActor player = GameCanvas.player;
        if (inlaySucceeded) {
            if (KeyInput.hasPressed()) {
                // After a success or failure notice, the texts are rebuilt so the level, gem count
                // and full state reflect the attempt.
                refreshInlayInfo();
                inlaySucceeded = false;
            }
        } else if (gemShortageNotice) {
            if (KeyInput.hasPressed()) {
                gemShortageNotice = false;
            }
        } else if (slotFullNotice) {
            if (KeyInput.hasPressed()) {
                slotFullNotice = false;
            }
        } else if (inlayFailed) {
            if (KeyInput.hasPressed()) {
                refreshInlayInfo();
                inlayFailed = false;
            }
        } else {
            if (KeyInput.isKeyJustPressed(8192)) {
                if (GameCanvas.prevState != 15 && GameCanvas.prevState != 16 && GameCanvas.prevState != 18) {
                    enterState(0);
                } else {
                    GameCanvas.changeState(16);
                }
            }

            if (slotItems != null) {
                if (KeyInput.isKeyJustPressed(20480)) {
                    if (slotFull) {
                        slotFullNotice = true;
                    } else if (gemShortage) {
                        gemShortageNotice = true;
                    } else {
                        // Success when the roll is at most Equipment.cooldownOf(nextLevel), the
                        // same figure the detail text shows as the success percentage. For
                        // example, a value of 60 means rolls 1 to 60 succeed.
                        int roll = GameUtil.randomInt(1, 100);
                        int nextLevel = slotItems[slotIndex].info[4] + 1;
                        if (roll <= Equipment.cooldownOf(nextLevel)) {
                            // advance returns per-stat gains aligned with player.stats from
                            // index 0, so gain[i] is added to stats[i].
                            short[] gain = slotItems[slotIndex].advance();

                            for (int i = 0; i < gain.length; ++i) {
                                player.stats[i] += gain[i];
                            }

                            // Gems are removed on success and on failure alike; the gem item is
                            // keyed by the equipment id with bit 0x1000 set, and the count is
                            // getCost for the next level.
                            player.removeItem(slotItems[slotIndex].getEffectId() | 0x1000, slotItems[slotIndex].getCost(nextLevel));
                            inlaySucceeded = true;
                        } else {
                            player.removeItem(slotItems[slotIndex].getEffectId() | 0x1000, slotItems[slotIndex].getCost(nextLevel));
                            inlayFailed = true;
                        }
                    }
                } else if (slotItems.length >= 2) {
                    // Keys 4 and 8 cycle through the items with wrap-around, only when there are
                    // two or more. Each change rebuilds the texts for the new item.
                    if (KeyInput.isKeyJustPressed(4)) {
                        --slotIndex;
                        if (slotIndex < 0) {
                            slotIndex = slotItems.length - 1;
                        }

                        refreshInlayInfo();
                    } else if (KeyInput.isKeyJustPressed(8)) {
                        ++slotIndex;
                        if (slotIndex >= slotItems.length) {
                            slotIndex = 0;
                        }

                        refreshInlayInfo();
                    }
                }
            }

        }
    }

    /**
     * Builds the name, detail and effect texts for slotItems[slotIndex] and sets slotFull and
     * gemShortage, which updateInlay checks before rolling. The item is full when info[4] equals
     * info[5].
     */
    public static void refreshInlayInfo() {
        if (slotItems != null) {
            UIdata.scrollFocusId = -1;
            Equipment item = slotItems[slotIndex];
            slotName = item.getName();
            if (item.info[4] == item.info[5]) {
                slotDetail = "装备插槽已满！";
                slotEffect = " ";
                slotFull = true;
            } else {
                int nextLevel = item.info[4] + 1;
                short kind = item.getKind();
                // The gem name is picked by item kind; every kind above 1 uses the third name.
                String stoneName = kind == 0 ? "力量之石" : (kind == 1 ? "防御之石" : "必杀之石");
                int needed = item.getCost(nextLevel);
                int owned = GameCanvas.player.getEquipCount(item);
                // gemShortage is recomputed on every call, so it follows the current gem count
                // after each attempt.
                if (needed > owned) {
                    gemShortage = true;
                } else {
                    gemShortage = false;
                }

                // Three parts are joined with '&' separators: gems owned, inlaid count over
                // capacity, and success rate. Both counts are one less than the raw fields; for
                // example, info[4] = 3 and info[5] = 6 show "2/5".
                slotDetail = "有" + stoneName + owned + "&" + "已镶嵌宝石" + (item.info[4] - 1) + "/" + (item.info[5] - 1) + "&" + "成功率：" + Equipment.cooldownOf(nextLevel) + "%";
                // 在副本上预演一次镶嵌，计算属性提升
                Equipment preview = new Equipment();
                // The preview copies bonuses and info into a fresh Equipment so calling advance on
                // it leaves the real item unchanged. The gains are then the differences at bonus
                // indices 4, 5 and 6.
                System.arraycopy(item.bonuses, 0, preview.bonuses, 0, item.bonuses.length);
                System.arraycopy(item.info, 0, preview.info, 0, item.info.length);
                preview.advance();
                int attackGain = preview.bonuses[4] - item.bonuses[4];
                int defenseGain = preview.bonuses[5] - item.bonuses[5];
                int critGain = preview.bonuses[6] - item.bonuses[6];
                // Only the gain matching the kind is shown; kinds above 1 show the index-6 gain
                // with a percent sign.
                if (kind == 0) {
                    slotEffect = "攻击 + " + attackGain;
                } else if (kind == 1) {
                    slotEffect = "防御 + " + defenseGain;
                } else {
                    slotEffect = "暴击 + " + critGain + "%";
                }

                slotFull = false;
            }

        }
    }

    /**
     * Upgrade screen starts on tab 0 (mode 4) with both popups closed.
     */
    private static void initUpgrade() {
        quantityOpen = false;
        upgradeOpen = false;
        tabIndex = 0;
        inventory.setMode(4, true);
    }

    /**
     * Four layers in priority order: the sell warning, the quantity popup, the option popup, then
     * tab and list browsing.
     */
    private static void updateUpgrade() {
        if (showSellWarning) {
            if (KeyInput.hasPressed()) {
                showSellWarning = false;
            }
        } else if (quantityOpen) {
            // Quantity wraps between 1 and getGroup. For a group of 5: from 1, key 4 jumps to 5,
            // and from 5, key 8 returns to 1.
            if (KeyInput.isKeyJustPressed(4)) {
                if (quantity > 1) {
                    --quantity;
                } else {
                    quantity = inventory.getCurrent().getGroup();
                }
            } else if (KeyInput.isKeyJustPressed(8)) {
                if (quantity < inventory.getCurrent().getGroup()) {
                    ++quantity;
                } else {
                    quantity = 1;
                }
            } else if (KeyInput.isKeyJustPressed(20480)) {
                // Tab 1 lists spare equipment and every other tab lists plain items, and the list
                // must be reloaded afterwards.
                switch (tabIndex) {
                    case 1:
                        playerData.removeEquipItem(inventory.getCurrent(), quantity);
                        break;
                    default:
                        playerData.removeItemFor(inventory.getCurrent(), quantity);
                }

                // Credits half the unit price per item, matching the figure drawUpgradePanel
                // shows. The item is read again after removal, so the list must still return it
                // here; inventory.update only runs afterwards.
                playerData.stats[14] += quantity * inventory.getCurrent().getPrice() / 2;
                quantityOpen = false;
                currentState = 3;
                inventory.update();
            } else if (KeyInput.isKeyJustPressed(8192)) {
                quantityOpen = false;
                currentState = 3;
            }
        } else if (upgradeOpen) {
            // Key 1 or key 2 toggles between the two options.
            if (KeyInput.isKeyJustPressed(1) || KeyInput.isKeyJustPressed(2)) {
                subChoice = subChoice == 0 ? 1 : 0;
            }

            if (KeyInput.isKeyJustPressed(20480)) {
                switch (subChoice) {
                    case 0:
                        upgradeOpen = false;
                        // Option 0 uses the item through consumeHeroItem and reloads the list.
                        // Option 1 continues into the same quantity popup as selling.
                        GameCanvas.player.consumeHeroItem(inventory.getCurrent());
                        inventory.update();
                        currentState = 3;
                        break;
                    case 1:
                        upgradeOpen = false;
                        quantityOpen = true;
                        currentState = 12;
                        quantity = 1;
                }
            }

            if (KeyInput.isKeyJustPressed(8192)) {
                upgradeOpen = false;
                currentState = 3;
            }
        } else {
            // The cursor is moved every frame before the tab keys are read. A tab change resets
            // the scroll focus and reloads the list in mode 4 + tabIndex.
            inventory.moveCursor();
            int previousTab = tabIndex;
            if (KeyInput.isKeyJustPressed(4)) {
                if (tabIndex > 0) {
                    --tabIndex;
                } else {
                    tabIndex = 3;
                }
            }

            if (KeyInput.isKeyJustPressed(8)) {
                if (tabIndex < 3) {
                    ++tabIndex;
                } else {
                    tabIndex = 0;
                }
            }

            if (previousTab != tabIndex) {
                UIdata.scrollFocusId = -1;
                switch (tabIndex) {
                    case 0:
                        inventory.setMode(4, true);
                        break;
                    case 1:
                        inventory.setMode(5, true);
                        break;
                    case 2:
                        inventory.setMode(6, true);
                        break;
                    case 3:
                        inventory.setMode(7, true);
                }
            }

            if (KeyInput.isKeyJustPressed(20480)) {
                // On an empty list confirm does nothing, and the early return also skips the
                // back-key check for this frame.
                if (inventory.size() <= 0) {
                    return;
                }

                Equipment selected = inventory.getCurrent();
                switch (tabIndex) {
                    case 0:
                        upgradeOpen = true;
                        subChoice = 0;
                        currentState = 9;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        // Items priced at 0 or less show the sell warning instead of the quantity
                        // popup.
                        if (selected.getPrice() <= 0) {
                            showSellWarning = true;
                            return;
                        }

                        quantityOpen = true;
                        currentState = 12;
                        quantity = 1;
                }
            }

            if (KeyInput.isKeyJustPressed(8192)) {
                enterState(0);
            }

        }
    }

    /**
     * Loads the skill list in mode 10 and clears the key state before the first updateSkill.
     */
    private static void initSkill() {
        inventory.setMode(10, true);
        KeyInput.reset();
    }

    private static void updateSkill() {
        HeroActor player = GameCanvas.player;
        // The no-points and maxed notices block all list input until a key clears every flag. The
        // upgraded notice does not block input; it is cleared by a key while list handling
        // continues in the same frame.
        if (!skillNoPoints && !skillMaxed) {
            if (skillUpgraded && KeyInput.hasPressed()) {
                skillMaxed = false;
                skillNoPoints = false;
                skillUpgraded = false;
                KeyInput.reset();
                inventory.update();
            }

            // 技能列表光标移动时同步焦点
            if (inventory.moveCursor()) {
                UIdata.setFocusId(inventory.getSelectedIndex());
            }


            if (KeyInput.isKeyJustPressed(8192)) {
                if (GameCanvas.prevState != 15 && GameCanvas.prevState != 16 && GameCanvas.prevState != 18) {
                    enterState(0);
                } else {
                    GameCanvas.changeState(16);
                }
            } else if (KeyInput.isKeyJustPressed(20480)) {
                // Spending needs stats[36] above 0, and a negative getTier marks the skill as
                // unable to rise.
                if (player.stats[36] <= 0) {
                    skillNoPoints = true;
                } else if (inventory.getCurrent().getTier() < 0) {
                    skillMaxed = true;
                } else {
                    short maxLevel = Data.skillStats[inventory.getCurrent().getIndex()][6];
                    --player.stats[36];
                    ++inventory.getCurrent().info[4];
                    // Example: level 4 with a maximum of 5 rises to 5, and since 5 ≥ 5 the skill
                    // is replaced. The replacement id comes from column 2 of the skill's
                    // Data.skillStats row, and every heroSlots entry holding the same object is
                    // swapped for it. A level-up below the maximum shows no dialog.
                    if (inventory.getCurrent().info[4] >= maxLevel) {
                        // 达到上限后替换为下一级技能
                        Equipment upgraded = Equipment.create((short) 2, Data.skillStats[inventory.getCurrent().getIndex()][2]);

                        for (int i = 0; i < player.heroSlots.length; ++i) {
                            if (player.heroSlots[i] == inventory.getCurrent()) {
                                player.heroSlots[i] = upgraded;
                            }
                        }

                        skillUpgraded = true;
                        KeyInput.reset();
                    }
                }
            }

        } else {
            if (KeyInput.hasPressed()) {
                skillMaxed = false;
                skillNoPoints = false;
                skillUpgraded = false;
                KeyInput.reset();
            }

        }
    }

    private static void initSettings() {
    }

    private static void initHelp() {
    }

    /**
     * Key 1 and key 2 move over two rows with wrap-around. Row 0 toggles SoundPlayer.sfxEnabled
     * and closes or restarts playback to match. Row 1 releases resources and moves the canvas to
     * state 2. Key 8192 returns to the menu root.
     */
    private static void updateSettings() {
        boolean on = true;
        if (KeyInput.isKeyJustPressed(1)) {
            --settingsCursor;
            if (settingsCursor < 0) {
                settingsCursor = 1;
            }
        } else if (KeyInput.isKeyJustPressed(2)) {
            ++settingsCursor;
            if (settingsCursor > 1) {
                settingsCursor = 0;
            }
        } else if (KeyInput.isKeyJustPressed(20480)) {
            if (settingsCursor == 0) {
                // With on always true, this expression simply inverts sfxEnabled.
                SoundPlayer.sfxEnabled = !SoundPlayer.sfxEnabled ? on : false;
                if (!SoundPlayer.sfxEnabled) {
                    SoundPlayer.closeMidiPlayer();
                } else {
                    SoundPlayer.playMidi(SoundPlayer.getSfxIndex(), -1);
                }
            } else if (settingsCursor == 1) {
                GameCanvas.releaseResources(true);
                GameCanvas.changeState(2);
            }
        } else if (KeyInput.isKeyJustPressed(8192)) {
            enterState(0);
        }

    }

    public static void setSubMode(byte mode) {
        subMode = mode;
    }

    /**
     * A null item zeroes the preview. Otherwise the item's kind picks the stat holding the worn
     * item's id: kind 0→20, kind 1→21, kind 4→24. equipMap is looked up with that id as a string,
     * and the preview is the new bonus minus the worn bonus at indices 1, 3, 4, 5 and 6.
     */
    public static void refreshEquipStats(Equipment item) {
        short noBonus = 0;
        if (item == null) {
            for (int i = 0; i < statDiff.length; ++i) {
                statDiff[i] = 0;
            }
        } else {
            short[] newStats = item.getBonuses();
            int statSlot = -1;
            switch (item.getKind()) {
                case 0:
                    statSlot = 20;
                    break;
                case 1:
                    statSlot = 21;
                    break;
                case 2:
                case 3:
                default:
                    break;
                case 4:
                    statSlot = 24;
            }

            short[] oldStats;
            // A negative stored id, or an id not found in equipMap, is treated as nothing worn, so
            // the preview equals the candidate's full bonuses.
            if (playerData.stats[statSlot] >= 0) {
                Equipment current = (Equipment) playerData.equipMap.get(String.valueOf(playerData.stats[statSlot]));
                if (current != null) {
                    oldStats = current.getBonuses();
                } else {
                    oldStats = null;
                    System.out.println("------------------当前武器为空");
                }
            } else {
                oldStats = null;
            }

            // Example: a candidate bonus of 30 at index 4 against a worn 22 stores +8 in
            // statDiff[2]. Each difference is cast to short.
            statDiff[0] = (short) (newStats[1] - (oldStats != null ? oldStats[1] : 0));
            statDiff[1] = (short) (newStats[3] - (oldStats != null ? oldStats[3] : 0));
            statDiff[2] = (short) (newStats[4] - (oldStats != null ? oldStats[4] : 0));
            statDiff[3] = (short) (newStats[5] - (oldStats != null ? oldStats[5] : 0));
            statDiff[4] = (short) (newStats[6] - (oldStats != null ? oldStats[6] : noBonus));
        }
    }

    /**
     * Shares one AniPlayer for every icon. It is created on first use and afterwards only moved
     * and given a new frame, so each call must be followed by drawAniPlayer before the next icon
     * is placed. A frame of -1 draws nothing and leaves the player unchanged.
     */
    public static void drawCharacter(int form, int element, int frame) {
        if (frame != -1) {
            short[] bounds = UIdata.getBounds(form, element);
            // The icon is placed at the centre of the element's bounds. For example, x 100 and
            // width 20 with offsetX 0 give centerX 110.
            int centerX = bounds[0] + bounds[2] / 2 - UIdata.offsetX;
            int centerY = bounds[1] + bounds[3] / 2 - UIdata.offsetY;
            short aniIndex = ResourceLoader.headerValueB;
            // The animation source, ResourceLoader.anis[headerValueB], is fixed when the player is
            // first created; later calls only reposition it and change its action.
            if (heroAni == null) {
                heroAni = new AniPlayer(ResourceLoader.anis[aniIndex], centerX, centerY, frame);
                AniData.setImages(ResourceLoader.contractionSlots);
            }

            heroAni.setOffsetX(centerX);
            heroAni.setOffsetY(centerY);
            heroAni.setAction(frame);
        }
    }

    /**
     * Draws the scene, then a full-screen fill over it at the full 240x320 clip, then the page for
     * the screen on top of the history stack. After enterState that screen is curState.
     */
    public static void renderScreen(Graphics g) throws IOException {
        AniData.setImages(ResourceLoader.contractionSlots);
        GameCanvas.drawSceneFrame(g);
        g.setClip(0, 0, 240, 320);
        GameUtil.fillRectangle(g, 0, 0, 240, 320, 1610612736);
        g.setFont(GameConfig.FONT_DEFAULT);
        drawPage(g, stateHistory[stackTop]);
    }

    static {
        // The history starts empty (stackTop -1) with room for 15 screens, and the list is the
        // ItemList singleton shared with the rest of the game.
        inventory = ItemList.instance;
        stateHistory = new int[15];
        stackTop = -1;
        menuCursor = 0;
        categoryNames = new String[]{"武器", "护甲", "饰品"};
        statDiff = new short[5];
        equipPanelOpen = false;
        levelLowMsg = "等级不够，无法装备";
        inlaySuccessMsg = "恭喜，镶嵌成功！";
        slotFullMsg = "装备插槽已满";
        gemShortageMsg = "宝石不够";
        inlayFailMsg = "很遗憾，打造失败";
        tabIndex = 0;
        upgradeOpen = false;
        quantityOpen = false;
        quantity = 1;
        sellLabel = "出售";
        sellFailMsg = "无法出售！";
        skillUpgradedMsg = "恭喜，技能已升级！";
        skillNoPointsMsg = "没有技能点了";
        skillMaxedMsg = "技能已达最高等级";
        subMode = 0;
        transferMode = 0;
        buyOpen = false;
        buyQuantity = 0;
        buySuccessShown = false;
        notEnoughGoldShown = false;
        buySuccessMsg = "购买成功";
        notEnoughGoldMsg = "金钱不足";
        // Twenty zone arrays indexed by currentState 0 to 19. Entry 19 holds the shared pair of
        // buttons, and entries 1, 8, 10 and 13 to 16 are empty.
        hitZones = new short[][][]{{{28, 240, 58, 270, 100}, {58, 240, 88, 270, 101}, {88, 240, 118, 270, 102},
                {118, 240, 148, 270, 103}, {148, 240, 178, 270, 104}, {178, 240, 208, 270, 105}}, new short[0][],
                {{50, 140, 182, 160, 0}, {50, 160, 182, 180, 1}, {50, 180, 182, 200, 2}},
                {{54, 72, 79, 96, 100}, {88, 72, 114, 96, 101}, {124, 72, 150, 96, 102}, {160, 72, 185, 96, 103},
                {49, 116, 180, 135, 0}, {49, 134, 180, 154, 1}, {49, 154, 180, 173, 2}, {49, 173, 180, 190, 3}},
                {{82, 70, 107, 91, 0}, {133, 70, 153, 91, 0}}, {{48, 70, 179, 153, 0}, {48, 153, 179, 173, 1}},
                {{48, 82, 179, 102, 0}, {48, 102, 179, 122, 1}, {48, 122, 179, 142, 2}, {48, 142, 179, 162, 3}},
                {{72, 138, 168, 158, 0}, {72, 178, 168, 198, 1}}, new short[0][],
                {{102, 122, 140, 141, 0}, {102, 140, 140, 158, 1}}, new short[0][],
                {{45, 73, 83, 90, 100}, {83, 73, 122, 90, 101}, {50, 96, 180, 116, 0}, {50, 116, 180, 136, 1},
                {50, 136, 180, 156, 2}, {50, 156, 180, 176, 3}, {50, 176, 180, 196, 4}},
                {{87, 156, 106, 170, 0}, {133, 156, 152, 170, 0}, {67, 191, 94, 204, 0}, {148, 191, 175, 204, 0}},
                new short[0][], new short[0][], new short[0][], new short[0][], {{73, 150, 168, 171, 0}},
                {{11, 94, 42, 210, 0}, {196, 94, 230, 210, 0}}, {{34, 245, 65, 261, 0}, {174, 245, 208, 261, 0}}};
    }
}
