/*
 * Stand-in for the TriStateToggleButton library, which no package registry serves: a plain View
 * with the members this app calls. It fills itself with the colour of its status; a tap moves it
 * to the next status (off, mid, on, then off again) and tells the listener.
 */
package it.beppi.tristatetogglebutton_library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TriStateToggleButton extends View {

    public enum ToggleStatus {off, mid, on}

    public interface OnToggleChanged {
        void onToggle(ToggleStatus toggleStatus, boolean booleanToggleStatus, int toggleIntValue);
    }

    private ToggleStatus toggleStatus = ToggleStatus.off;
    private int offColor = Color.RED, midColor = Color.GRAY, onColor = Color.GREEN, offBorderColor = Color.RED;
    private OnToggleChanged onToggleChanged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * This stub ignores attrs beyond passing them to View, so colours set in layout XML have no
     * effect, unlike the library, which reads its styling attributes from them.
     */
    public TriStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            setToggleStatus(ToggleStatus.values()[(toggleStatus.ordinal() + 1) % 3]);
            if (onToggleChanged != null) {
                onToggleChanged.onToggle(toggleStatus, toggleStatus == ToggleStatus.on, toggleStatus.ordinal());
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    public ToggleStatus getToggleStatus() {
        return toggleStatus;
    }

    public void setToggleStatus(ToggleStatus toggleStatus) {
        this.toggleStatus = toggleStatus;
        invalidate();
    }

    public void setToggleOff() {
        setToggleStatus(ToggleStatus.off);
    }

    /**
     * The animate flag is ignored in this stub, which switches at once; the library animates the
     * knob when it is true.
     */
    public void setToggleOff(boolean animate) {
        setToggleOff();
    }

    public void setToggleMid() {
        setToggleStatus(ToggleStatus.mid);
    }

    public void setToggleMid(boolean animate) {
        setToggleMid();
    }

    public void setToggleOn() {
        setToggleStatus(ToggleStatus.on);
    }

    public void setToggleOn(boolean animate) {
        setToggleOn();
    }

    public void setOffColor(int offColor) {
        this.offColor = offColor;
        invalidate();
    }

    public void setMidColor(int midColor) {
        this.midColor = midColor;
        invalidate();
    }

    public void setOnColor(int onColor) {
        this.onColor = onColor;
        invalidate();
    }

    public void setOffBorderColor(int offBorderColor) {
        this.offBorderColor = offBorderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(toggleStatus == ToggleStatus.on ? onColor : toggleStatus == ToggleStatus.mid ? midColor : offColor);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(offBorderColor);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        // the knob stands left, in the middle or right, after the status
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(radius + (getWidth() - 2 * radius) * toggleStatus.ordinal() / 2f, radius, radius * 0.8f, paint);
    }
}
