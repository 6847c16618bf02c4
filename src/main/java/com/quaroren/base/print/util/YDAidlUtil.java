/*
 * Wraps a bound Android service reached through the IWoyouService AIDL interface, used to drive a
 * receipt printer and a customer-facing LCD. One eagerly created instance is shared;
 * connectPrinterService must run first, because it stores the Context used for toasts and starts
 * the bind, and the service reference only becomes non-null later when onServiceConnected fires.
 * Each method that issues printer or display commands checks that reference first: while it is
 * null, every one except the sized three-column overload shows a toast and returns without sending
 * anything. Remote errors are caught and only printed, so callers see failure only through the
 * return values of the query methods.
 */
package com.quaroren.base.print.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class YDAidlUtil {

    /**
     * The service is located by this package and action rather than by a class name; both are set
     * on the Intent used for starting and binding.
     */
    private static final String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";
    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";

    /**
     * Written only by connService callbacks and disconnectPrinterService; while null, every
     * command method returns early.
     */
    private IWoyouService woyouService;
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static YDAidlUtil instance = new YDAidlUtil();

    /**
     * Application Context saved by connectPrinterService and used for toasts and the
     * PackageManager lookup; it stays null until that method has run.
     */
    private Context context = null;
    /**
     * Thirteen values indexed by setDarkness; when connected, valid indexes are 0 to 12, and any
     * other index throws ArrayIndexOutOfBoundsException before a command is sent.
     */
    private int[] darkness = new int[]{0x0600, 0x0500, 0x0400, 0x0300, 0x0200, 0x0100, 0x0000,
            0xFFFF, 0xFEFF, 0xFDFF, 0xFCFF, 0xFBFF, 0xFAFF};

    /**
     * onServiceConnected turns the IBinder into the AIDL proxy, and onServiceDisconnected clears
     * it when the service process goes away, which makes isConnect return false.
     */
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * Private so the single eager instance is the only one.
     */
    private YDAidlUtil() {
    }

    public static YDAidlUtil getInstance(){
        return instance;
    }

    /**
     * 连接服务
     * @param context
     */
    public void connectPrinterService(Context context) {
        // Keeps the application Context rather than the caller's, so the singleton does not hold
        // on to an Activity after it finishes.
        this.context = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);
        // The service is started as well as bound, so its lifetime is not tied to this binding
        // alone. bindService returns at once and woyouService stays null until onServiceConnected
        // runs, so a command issued right after this call is dropped with a toast.
        context.getApplicationContext().startService(intent);
        context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE);

    }

    public void disconnectPrinterService(Context context){
        // Unbinds only while a reference is held, then clears it immediately so isConnect reports
        // false, since onServiceDisconnected is not called for a voluntary unbind.
        if (woyouService != null) {
            context.getApplicationContext().unbindService(connService);
            woyouService = null;
        }
    }

    /**
     * 是否联接
     * @return boolean
     */
    public boolean isConnect() {
        return woyouService != null;
    }

    /**
     * @param callback
     * @return a callback that ignores every event
     */
    public ICallback generateCB(YDPrinterCallback callback) {
        return new ICallback.Stub() {
            @Override
            public void onRunResult(boolean isSuccess) throws RemoteException {

            }
            @Override
            public void onReturnString(String result) throws RemoteException {

            }
            @Override
            public void onRaiseException(int code, String msg) throws RemoteException {

            }
            @Override
            public void onPrintResult(int code, String msg) throws RemoteException {

            }
        };
    }

    /**
     * 设置浓度
     * @param index
     */
    public void setDarkness(int index) {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }

        // The chosen table value is turned into a raw command by YDESCUtil and sent, then a
        // printer self check is requested.
        int darkness = this.darkness[index];
        try {
            woyouService.sendRAWData(YDESCUtil.setPrinterDarkness(darkness), null);
            woyouService.printerSelfChecking(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取打印机设备信息
     * @return List<String>
     */
    public List<String> getPrinterInfo() {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return null;
        }

        // Positions are fixed: 0 serial number, 1 model, 2 printer version, 3 printed length as
        // text, 4 an empty placeholder, 5 and 6 the service package's versionName and versionCode.
        // If a remote call throws, the list holds only the entries added before it; if the package
        // is not installed, it stops after the placeholder with five entries.
        List<String> paramList = new ArrayList<>();

        try {
            paramList.add(woyouService.getPrinterSerialNo());
            paramList.add(woyouService.getPrinterModal());
            paramList.add(woyouService.getPrinterVersion());
            paramList.add(woyouService.getPrintedLength() + "");
            paramList.add("");

            PackageInfo info;
            PackageManager manager = context.getPackageManager();
            try {
                //woyou.aidlservice.jiuiv5
                info = manager.getPackageInfo(SERVICE_PACKAGE, 0);
                if (info != null) {
                    paramList.add(info.versionName);
                    paramList.add(info.versionCode+"");
                } else {
                    paramList.add("");
                    paramList.add("");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return paramList;
    }

    /**
     * 打印初始化
     */
    public void initPrinter() {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            woyouService.printerInit(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印二维码
     * @param data
     * @param moduleSize
     * @param errorLevel
     */
    public void printQr(String data, int moduleSize, int errorLevel) {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Alignment 1 is set before the code and not restored afterwards; print() sets
            // alignment back to 0 before its own text.
            woyouService.setAlignment(1, null);
            woyouService.printQRCode(data, moduleSize, errorLevel, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印一维码
     * @param data
     * @param symbology
     * @param height
     * @param width
     * @param textPos
     */
    public void printBarCode(String data, int symbology, int height, int width, int textPos) {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            woyouService.printBarCode(data, symbology, height, width, textPos, null);
            // One line feed after the barcode moves the paper past it before the next output.
            woyouService.lineWrap(1, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印文字
     * @param text
     * @param fontSize
     * @param isBold
     * @param isUnderline
     */
    public void printText(String text, float fontSize,boolean isBold,boolean isUnderline) {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Bold and underline are each sent on every call, on or off, as raw commands from
            // YDESCUtil, so a style left by an earlier call does not carry into this text; the
            // text then prints at the given size followed by one line feed.
            if(isBold){
                woyouService.sendRAWData(YDESCUtil.boldOn(),null);
            }else {
                woyouService.sendRAWData(YDESCUtil.boldOff(),null);
            }
            if(isUnderline){
                woyouService.sendRAWData(YDESCUtil.underlineWithOneDotWidthOn(),null);
            }else {
                woyouService.sendRAWData(YDESCUtil.underlineOff(),null);
            }
            woyouService.printTextWithFont(text, null, fontSize, null);
            woyouService.lineWrap(1, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置打印行内容对其方式
     * @param alignment
     */
    public void setAlignment(int alignment){
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            woyouService.setAlignment(alignment,null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setBold(boolean isBold){
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // Sends the same raw bold on or off command that printText uses, without printing any
            // text.
            if(isBold){
                woyouService.sendRAWData(YDESCUtil.boldOn(),null);
            }else {
                woyouService.sendRAWData(YDESCUtil.boldOff(),null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印文字
     * @param text
     * @param fontSize
     */
    public void print(String text, float fontSize) {

        //判断是否连接
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            //设置居左打印
            woyouService.setAlignment(0, null);
            // Unlike the other methods this catches any Exception, and it appends a newline
            // instead of calling lineWrap, so the text always ends its line.
            woyouService.printTextWithFont(text + "\n", null, fontSize, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打印图片
     * @param image
     */
    public void printBitmap(Bitmap image) {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Uses alignment 1 as printQr does, leaves it set, and feeds one line after the image.
            woyouService.setAlignment(1, null);
            woyouService.printBitmap(image, null);
            woyouService.lineWrap(1, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印多图
     * @param image
     * @param typeset   0.横向排列，1.纵向排列
     */
    public void printBitmap(Bitmap image, int typeset) {
        if (woyouService == null) {
            Toast.makeText(context, "服务已断开！", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // Any typeset other than 0 takes the second branch; either way the image prints twice,
            // each copy followed by a label line, and three lines are fed at the end.
            if (typeset == 0) {
                woyouService.printBitmap(image, null);
                woyouService.printText("横向排列\n", null);
                woyouService.printBitmap(image, null);
                woyouService.printText("横向排列\n", null);
            } else {
                woyouService.printBitmap(image, null);
                woyouService.printText("\n纵向排列\n", null);
                woyouService.printBitmap(image, null);
                woyouService.printText("\n纵向排列\n", null);
            }
            woyouService.lineWrap(3, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印三个列文字
     * @param col1
     * @param col2
     * @param col3
     */
    public void printThreeColumns(String col1, String col2, String col3) {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Texts, width values and alignment values are matched by position: widths 6, 2, 2
            // with alignments 0, 1, 2, so col1 gets alignment 0 and col3 alignment 2.
            // printBigWordThreeColumns differs only in widths 4, 3, 3.
            woyouService.printColumnsString(new String[]{col1,col2,col3},new int[]{6,2,2},new int[]{0,1,2},null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void printBigWordThreeColumns(String col1, String col2, String col3) {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            woyouService.printColumnsString(new String[]{col1,col2,col3},new int[]{4,3,3},new int[]{0,1,2},null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void printThreeColumns(String col1, String col2, String col3, float size) {
        // Returns silently when disconnected, without the toast the other command methods show.
        if (woyouService == null) {
            return;
        }
        try {
            // The font size is set before the row is printed, so these columns take it; it stays
            // in effect for the next output.
            woyouService.setFontSize(size, null);
            woyouService.printColumnsString(new String[]{col1,col2,col3},new int[]{5,2,3},new int[]{0,1,2},null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印两列文字
     * @param col1
     * @param col2
     */
    public void printTwoColumns(String col1, String col2) {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Two columns with widths 3 and 5 and alignments 0 and 2; the sized overload below
            // uses the same layout.
            woyouService.printColumnsString(new String[]{col1,col2},new int[]{3,5},new int[]{0,2},null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置打印机字号
     * @param size
     */
    public void setFontSize(float size) {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // print3Line, printLine and printT2miniLine each set size 24 before their output,
            // replacing any size set here.
            woyouService.setFontSize(size, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印两列长文本
     * @param col1
     * @param col2
     * @param size
     */
    public void printTwoColumns(String col1, String col2, float size) {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // As in the three-column overload, size applies to this row and what is printed next.
            woyouService.setFontSize(size,null);
            woyouService.printColumnsString(new String[]{col1,col2},new int[]{3,5},new int[]{0,2},null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 走纸三行
     */
    public void print3Line() {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Size 24 is set before feeding, replacing whatever an earlier setFontSize or sized
            // column call left.
            woyouService.setFontSize(24, null);
            woyouService.lineWrap(3, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印分割线
     */
    public void printLine() {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            woyouService.setFontSize(24, null);
            // The divider is a byte sequence from YDBytesUtil sent raw; printT2miniLine differs
            // only in taking its bytes from getT2miniLine.
            woyouService.sendRAWData(YDBytesUtil.getLine(), null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void printT2miniLine() {
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            woyouService.setFontSize(24, null);
            woyouService.sendRAWData(YDBytesUtil.getT2miniLine(), null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切纸
     */
    public void cutPaper(){
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            woyouService.cutPaper(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送原始数据
     * @param data
     */
    public void sendRawData(byte[] data){
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // The bytes go to the printer unchanged, with no callback for the result.
            woyouService.sendRAWData(data, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getPrintMode(){
        // -1 is returned both when no service is bound and when the remote call throws, so this
        // value alone cannot tell those cases apart.
        int mode = -1;
        if (woyouService == null) {
            Toast.makeText(context, "服务已断开！", Toast.LENGTH_LONG).show();
            return mode;
        }

        try {
            mode = woyouService.getPrinterMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mode;
    }

    /**
     * 字符串
     * @param showText
     */
    public void showGuestText(String showText){
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // Each guest display method sends LCD command 1 before its content; showTwoGuestText
            // and showGuestBitMap repeat the same step.
            woyouService.sendLCDCommand(1);
            woyouService.sendLCDString(showText,null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void showTwoGuestText(String upperStr, String belowStr){
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            woyouService.sendLCDCommand(1);
            woyouService.sendLCDDoubleString(upperStr,belowStr,null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void showGuestBitMap(Bitmap bmp275x800){
        if (woyouService == null) {
            Toast.makeText(context, "打印机断开连接！", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            woyouService.sendLCDCommand(1);
            woyouService.sendLCDBitmap(bmp275x800,null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
