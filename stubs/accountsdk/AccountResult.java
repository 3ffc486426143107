// Stand-in for the maker's account SDK, which can't be had (sign-in is a plain stand-in).
package accountsdk;

/** The outcome of an account request: 200 is success, 20002 an expired sign-in. */
public class AccountResult {
    private final int code;
    private final String message;

    public AccountResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
