/*
 * AbstractWheel here calls this synchronously, once per listener.
 */
package antistatic.spinnerwheel;

/**
 * Stand-in for the android-spinnerwheel library (package antistatic.spinnerwheel), which no
 * registry the build reaches serves: told each time the wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
