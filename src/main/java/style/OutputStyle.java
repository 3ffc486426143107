package style;

import android.text.Editable;

/**
 * How the panel shows the AI's answer text: the text is parsed into the style's own form and
 * rendered as editable styled text. Without a style the panel formats the plain text itself.
 */
public interface OutputStyle {
    Object parse(String text);

    Editable render(Object parsed);
}
