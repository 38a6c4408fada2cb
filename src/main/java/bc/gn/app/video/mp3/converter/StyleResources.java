package bc.gn.app.video.mp3.converter;

/**
 * The styleable ids that the app's views read, handed on from the generated R.
 */
public class StyleResources {

    public static class StyleIds {
        public static final int[] MyMainTextView = R.styleable.MyMainTextView;
    }
}
