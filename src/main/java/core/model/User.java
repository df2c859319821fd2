/*
 * A person named on the report, holding only a full name.
 */
package core.model;

public class User {
    private final String fullName;

    public User(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public static User getEmptyUser() {
        return new User("");
    }
}
