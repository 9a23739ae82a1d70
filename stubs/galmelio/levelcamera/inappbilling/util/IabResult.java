package galmelio.levelcamera.inappbilling.util;

// Stand-in for the billing result: a Play Billing response code, 0 meaning success.
public class IabResult {

    private final int response;

    IabResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
