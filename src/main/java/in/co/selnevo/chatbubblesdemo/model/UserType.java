package in.co.selnevo.chatbubblesdemo.model;

/**
 * Who wrote a message: this user (SELF), the other side (OTHER), or nobody yet (NONE).
 */
public enum UserType {
    SELF,
    OTHER,
    NONE
}
