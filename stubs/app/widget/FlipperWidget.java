package app.widget;

/**
 * Stand-in for the flipper widget library's listener type: a tap on the flipper reports the index
 * of the child shown.
 */
public class FlipperWidget {

    public interface ClickListener {
        void onClick(int index);
    }
}
