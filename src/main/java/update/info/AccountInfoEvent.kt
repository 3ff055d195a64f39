package update.info

import com.hx.tv.common.UserAccountManager

/**
 * Posted when the signed-in user's info has been stored.
 */
class AccountInfoEvent(val account: UserAccountManager)
