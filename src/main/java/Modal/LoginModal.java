package Modal;

/**
 * Holds one user name offered at login.
 */
public class LoginModal {

    private String userName;

    public LoginModal(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
