package in.mitazo.uhf.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import in.mitazo.uhf.ui.MainActivity;

/**
 * Forwards hardware trigger keys to UhfService and injects scan text into the
 * focused input field.
 */
public class KeyboardEmulatorAccessibility extends AccessibilityService {

    private static final String TAG = "MitazoKBAccess";
    public static final String ACTION_INJECT_TEXT = "in.mitazo.uhf.ACTION_INJECT_TEXT";
    public static final String EXTRA_SCAN_TEXT = "in.mitazo.uhf.EXTRA_SCAN_TEXT";

    /**
     * Set in onServiceConnected and cleared in onDestroy; isRunning() only reports whether the
     * service is connected.
     */
    private static KeyboardEmulatorAccessibility instance;
    private AccessibilityNodeInfo lastFocusedNode;

    public static boolean isRunning() {
        return instance != null;
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        // Receiver NOT_EXPORTED: only the app's own broadcasts reach this.
        registerReceiver(injectReceiver, new IntentFilter(ACTION_INJECT_TEXT), Context.RECEIVER_NOT_EXPORTED);
        Log.i(TAG, "Accessibility service connected");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
            AccessibilityNodeInfo source = event.getSource();
            // Kept so getFocusedNode() still has a target when the active window reports no input
            // focus; it can refer to a view that is gone.
            if (source != null) lastFocusedNode = source;
        }
    }

    @Override
    public void onInterrupt() { }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        int kc = event.getKeyCode();
        // Hardware trigger key codes
        if (kc == 292 || kc == KeyEvent.KEYCODE_F1
                || kc == 293 || kc == 294
                || kc == KeyEvent.KEYCODE_F2) {
            // Behind the app, key repeats are forwarded too, marked as such: each re-arms
            // UhfService's release watchdog while a wedge runs. In front, a held key is one press.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (event.getRepeatCount() == 0 || !MainActivity.isForeground)) {
                // setPackage keeps the broadcast inside this app. The repeat flag is true only for
                // repeats, which are sent only while MainActivity is not in front.
                sendBroadcast(new Intent(UhfService.ACTION_TRIGGER_DOWN)
                        .setPackage(getPackageName())
                        .putExtra(UhfService.EXTRA_REPEAT, event.getRepeatCount() > 0));
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                sendBroadcast(new Intent(UhfService.ACTION_TRIGGER_UP)
                        .setPackage(getPackageName()));
            }
            // Consuming the trigger keys means the app in front never receives them; all other
            // keys pass through because false is returned.
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        // Unregistering can throw if the receiver was never registered; the exception is swallowed
        // so onDestroy always completes.
        try { unregisterReceiver(injectReceiver); } catch (Exception ignored) { }
    }

    private final BroadcastReceiver injectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_INJECT_TEXT.equals(intent.getAction())) {
                String text = intent.getStringExtra(EXTRA_SCAN_TEXT);
                if (text != null) injectText(text);
            }
        }
    };

    /** Best-effort injection; any failure is logged and ignored. */
    private void injectText(String text) {
        // Throwable is caught so a failing node or clipboard call cannot crash the broadcast
        // receiver.
        try {
            doInjectText(text);
        } catch (Throwable t) {
            Log.w(TAG, "injectText threw, ignored: " + t);
        }
    }

    private void doInjectText(String text) {
        // 1) Always put on the clipboard as a fallback the user can paste.
        putClipboard(text);

        AccessibilityNodeInfo node = getFocusedNode();

        // 2) Preferred path: append to the focused editable field via ACTION_SET_TEXT.
        if (node != null && node.isEditable()) {
            CharSequence cur = node.getText();
            // ACTION_SET_TEXT replaces the whole field, so the current text is kept in front. For
            // example, a field holding "ab" plus scan "123" becomes "ab123".
            String next = (cur != null ? cur.toString() : "") + text;
            Bundle args = new Bundle();
            args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, next);
            if (node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args)) return;
        }

        // 3) Fallback: paste into the focused node.
        if (node != null && node.performAction(AccessibilityNodeInfo.ACTION_PASTE)) return;

        // 4) Walk up to 8 ancestors of the focused node, trying paste on each.
        AccessibilityNodeInfo ancestor = (node != null) ? node.getParent() : null;
        int depth = 1;
        // Because depth starts at 1, at most eight ancestors are tried: the parent up to the
        // eighth level.
        while (ancestor != null && depth <= 8) {
            if (ancestor.performAction(AccessibilityNodeInfo.ACTION_PASTE)) return;
            ancestor = ancestor.getParent();
            depth++;
        }

        // 5) Last resort: find any editable node in the active window and paste.
        AccessibilityNodeInfo editable = findEditable(getRootInActiveWindow(), 0);
        if (editable != null && editable.performAction(AccessibilityNodeInfo.ACTION_PASTE)) return;

        // 6) Give up — the text is already on the clipboard for manual paste.
        Log.w(TAG, "All injection strategies failed — text is on clipboard.");
    }

    private AccessibilityNodeInfo findEditable(AccessibilityNodeInfo node, int depth) {
        // The search is depth-first and returns the first editable node in child order. The root
        // is depth 0, so at most 13 levels are searched.
        if (node == null || depth > 12) return null;
        if (node.isEditable()) return node;
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findEditable(node.getChild(i), depth + 1);
            if (found != null) return found;
        }
        return null;
    }

    /** Input-focused node of the active window, else the last focused view seen. */
    private AccessibilityNodeInfo getFocusedNode() {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root != null) {
            AccessibilityNodeInfo input = root.findFocus(AccessibilityNodeInfo.FOCUS_INPUT);
            if (input != null) return input;
        }
        // This can be the stale node from the last TYPE_VIEW_FOCUSED event.
        return lastFocusedNode;
    }

    private void putClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (cm == null) return;
        cm.setPrimaryClip(ClipData.newPlainText("scan", text));
    }
}
