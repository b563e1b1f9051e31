package password

/** The activity that keeps the private album's password. */
interface PasswordCallback {
    fun getPrivatePassword(): String?
    fun setPrivatePassword(password: String?)
}
