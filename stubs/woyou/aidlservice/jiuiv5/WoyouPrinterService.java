/*
 * Stand-in for the Sunmi printer service (a device part): an android.app.Service whose binder is a local
 * IWoyouService. It prints nothing; it keeps, in order, one line per thing it is asked to print or show (getJournal),
 * so a run can read it. The host binds it for the intent with action "woyou.aidlservice.jiuiv5.IWoyouService" and
 * package "woyou.aidlservice.jiuiv5" (under Robolectric: ShadowApplication's setComponentNameAndServiceForBindServiceForIntent).
 */
package woyou.aidlservice.jiuiv5;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every call is recorded and acknowledged at once, and nothing here can fail, while the real
 * service runs each job on the printer and reports its actual outcome.
 */
public class WoyouPrinterService extends Service {
    private final List<String> journal = new ArrayList<>();
    private int printedLines;
    private int alignment;
    private float fontSize = 24f;

    private final IWoyouService.Stub binder = new IWoyouService.Stub() {
        @Override
        public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
            // Raw bytes are only logged as hex; the real service runs them as printer commands.
            StringBuilder hex = new StringBuilder();
            for (byte b : data) {
                hex.append(String.format("%02x", b & 0xff));
            }
            done("raw:" + hex, callback);
        }

        @Override
        public void printerSelfChecking(ICallback callback) throws RemoteException {
            done("selfCheck", callback);
        }

        @Override
        public String getPrinterSerialNo() {
            // Serial, model and version are fixed strings here, while the real service reports the
            // device's own values.
            return "STAND-IN-0001";
        }

        @Override
        public String getPrinterModal() {
            return "stand-in printer";
        }

        @Override
        public String getPrinterVersion() {
            return "1.0";
        }

        @Override
        public int getPrintedLength() {
            synchronized (journal) {
                return printedLines;
            }
        }

        @Override
        public int getPrinterMode() {
            return 0;
        }

        @Override
        public void printerInit(ICallback callback) throws RemoteException {
            synchronized (journal) {
                alignment = 0;
                fontSize = 24f;
            }
            done("init", callback);
        }

        @Override
        public void setAlignment(int value, ICallback callback) throws RemoteException {
            synchronized (journal) {
                alignment = value;
            }
            done("align:" + value, callback);
        }

        @Override
        public void setFontSize(float size, ICallback callback) throws RemoteException {
            synchronized (journal) {
                fontSize = size;
            }
            done("fontSize:" + size, callback);
        }

        @Override
        public void printText(String text, ICallback callback) throws RemoteException {
            printed("text:" + text + " (size " + fontSize + ", align " + alignment + ")", newlines(text), callback);
        }

        @Override
        public void printTextWithFont(String text, String typeface, float size, ICallback callback)
                throws RemoteException {
            // The typeface argument is ignored here; the real call prints with the named font.
            printed("text:" + text + " (size " + size + ", align " + alignment + ")", newlines(text), callback);
        }

        @Override
        public void printColumnsString(String[] columns, int[] widths, int[] aligns, ICallback callback)
                throws RemoteException {
            printed("columns:" + Arrays.toString(columns) + " widths " + Arrays.toString(widths) + " aligns "
                    + Arrays.toString(aligns), 1, callback);
        }

        @Override
        public void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
            printed("bitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight(), 1, callback);
        }

        @Override
        public void printBarCode(String data, int symbology, int height, int width, int textPosition,
                                 ICallback callback) throws RemoteException {
            printed("barcode:" + data + " (symbology " + symbology + ", " + width + "x" + height + ", text "
                    + textPosition + ")", 1, callback);
        }

        @Override
        public void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback)
                throws RemoteException {
            printed("qr:" + data + " (module " + moduleSize + ", level " + errorLevel + ")", 1, callback);
        }

        @Override
        public void lineWrap(int lines, ICallback callback) throws RemoteException {
            printed("lineWrap:" + lines, lines, callback);
        }

        @Override
        public void cutPaper(ICallback callback) throws RemoteException {
            done("cut", callback);
        }

        @Override
        public void sendLCDCommand(int flag) {
            record("lcdCommand:" + flag);
        }

        @Override
        public void sendLCDString(String text, ICallback callback) throws RemoteException {
            done("lcd:" + text, callback);
        }

        @Override
        public void sendLCDDoubleString(String upper, String lower, ICallback callback) throws RemoteException {
            done("lcd:" + upper + " / " + lower, callback);
        }

        @Override
        public void sendLCDBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
            done("lcdBitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight(), callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** What the printer was asked to print or show, one line each, in order. */
    public List<String> getJournal() {
        synchronized (journal) {
            return new ArrayList<>(journal);
        }
    }

    private void record(String entry) {
        synchronized (journal) {
            journal.add(entry);
        }
    }

    private void done(String entry, ICallback callback) throws RemoteException {
        record(entry);
        if (callback != null) {
            // Callbacks always get onRunResult(true), and onRaiseException and onPrintResult are
            // never called, unlike the real service, which reports errors through them.
            callback.onRunResult(true);
        }
    }

    private void printed(String entry, int lines, ICallback callback) throws RemoteException {
        synchronized (journal) {
            printedLines += lines;
        }
        done(entry, callback);
    }

    private static int newlines(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                n++;
            }
        }
        return n;
    }
}
