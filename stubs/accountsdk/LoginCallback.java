// Stand-in for the maker's account SDK, which can't be had (sign-in is a plain stand-in).
package accountsdk;

import android.os.Bundle;

public interface LoginCallback {
    void onResult(AccountResult result, Bundle userInfo);
}
