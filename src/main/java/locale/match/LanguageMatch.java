/*
 * Returns the match_language string resource, resolved through the context's resources.
 */
package locale.match;

import android.content.Context;

import com.vivo.localehelper.R;

public class LanguageMatch
{
    public static String getMatchLanguage(Context context)
    {
           return context.getString(R.string.match_language);
    }

}
