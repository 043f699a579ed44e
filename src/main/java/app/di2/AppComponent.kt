package app.di2

import com.garvira.zone.app.collections.BaseSet
import com.garvira.zone.app.collections.FragmentContextFixConfig
import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.FriendDao
import com.garvira.zone.app.data.local.dao.GroupDao
import com.garvira.zone.app.data.local.dao.GroupMemberDao
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao
import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.local.database.AppDatabase
import com.garvira.zone.app.data.push.NotificationHelper
import com.garvira.zone.app.data.rtc.CallManager
import messenger.ComponentHolder
import util.CommonUtils2
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.Preconditions
import dagger.internal.Provider

/**
 * Application-wide component that holds one provider per binding id and hands out builders for
 * activity-retained and service components. contentViewTop is stored for callers and is not read
 * inside this class.
 */
class AppComponent(
    @JvmField val contentViewTop: ApplicationContextModule
) : SingletonComponentBase() {
    /**
     * This is a self reference, so the builders created below receive this same instance.
     */
    @JvmField
    val component: AppComponent = this

    // Providers are created in this order; the number is the provider's id.
    @JvmField val provider0: Provider<*> = CommonUtils2.singleProvider(this, 0)
    /**
     * Each provider receives this component while the constructor is still running, and fields
     * declared later are still null at that point. No provider should have get() called until
     * construction has finished.
     */
    @JvmField val provider2: Provider<*> = CommonUtils2.singleProvider(this, 2)
    /**
     * Id 3 is the database, and every DAO function in the companion reads from it.
     */
    @JvmField val appDatabaseProvider: Provider<*> = CommonUtils2.singleProvider(this, 3)
    /**
     * Field position and id are independent here, since id 1 comes after ids 0, 2 and 3. Go by the
     * name or the id, not the position in the list.
     */
    @JvmField val notificationHelperProvider: Provider<*> = CommonUtils2.singleProvider(this, 1)
    @JvmField val provider4: Provider<*> = CommonUtils2.singleProvider(this, 4)
    @JvmField val provider7: Provider<*> = CommonUtils2.singleProvider(this, 7)
    @JvmField val provider8: Provider<*> = CommonUtils2.singleProvider(this, 8)
    @JvmField val provider14: Provider<*> = CommonUtils2.singleProvider(this, 14)
    @JvmField val provider13: Provider<*> = CommonUtils2.singleProvider(this, 13)
    @JvmField val provider12: Provider<*> = CommonUtils2.singleProvider(this, 12)
    @JvmField val provider11: Provider<*> = CommonUtils2.singleProvider(this, 11)
    @JvmField val provider10: Provider<*> = CommonUtils2.singleProvider(this, 10)
    @JvmField val provider15: Provider<*> = CommonUtils2.singleProvider(this, 15)
    @JvmField val provider9: Provider<*> = CommonUtils2.singleProvider(this, 9)
    @JvmField val provider16: Provider<*> = CommonUtils2.singleProvider(this, 16)
    @JvmField val provider17: Provider<*> = CommonUtils2.singleProvider(this, 17)
    @JvmField val provider6: Provider<*> = CommonUtils2.singleProvider(this, 6)
    @JvmField val provider19: Provider<*> = CommonUtils2.singleProvider(this, 19)
    @JvmField val provider21: Provider<*> = CommonUtils2.singleProvider(this, 21)
    @JvmField val provider20: Provider<*> = CommonUtils2.singleProvider(this, 20)
    @JvmField val provider22: Provider<*> = CommonUtils2.singleProvider(this, 22)
    @JvmField val provider24: Provider<*> = CommonUtils2.singleProvider(this, 24)
    @JvmField val provider23: Provider<*> = CommonUtils2.singleProvider(this, 23)
    @JvmField val provider26: Provider<*> = CommonUtils2.singleProvider(this, 26)
    @JvmField val provider25: Provider<*> = CommonUtils2.singleProvider(this, 25)
    @JvmField val provider28: Provider<*> = CommonUtils2.singleProvider(this, 28)
    @JvmField val provider29: Provider<*> = CommonUtils2.singleProvider(this, 29)
    @JvmField val provider27: Provider<*> = CommonUtils2.singleProvider(this, 27)
    @JvmField val provider31: Provider<*> = CommonUtils2.singleProvider(this, 31)
    @JvmField val provider33: Provider<*> = CommonUtils2.singleProvider(this, 33)
    @JvmField val provider32: Provider<*> = CommonUtils2.singleProvider(this, 32)
    @JvmField val provider34: Provider<*> = CommonUtils2.singleProvider(this, 34)
    @JvmField val provider30: Provider<*> = CommonUtils2.singleProvider(this, 30)
    @JvmField val provider38: Provider<*> = CommonUtils2.singleProvider(this, 38)
    @JvmField val provider39: Provider<*> = CommonUtils2.singleProvider(this, 39)
    @JvmField val provider37: Provider<*> = CommonUtils2.singleProvider(this, 37)
    @JvmField val provider40: Provider<*> = CommonUtils2.singleProvider(this, 40)
    @JvmField val provider36: Provider<*> = CommonUtils2.singleProvider(this, 36)
    @JvmField val provider41: Provider<*> = CommonUtils2.singleProvider(this, 41)
    @JvmField val provider35: Provider<*> = CommonUtils2.singleProvider(this, 35)
    @JvmField val provider18: Provider<*> = CommonUtils2.singleProvider(this, 18)
    @JvmField val provider42: Provider<*> = CommonUtils2.singleProvider(this, 42)
    @JvmField val provider43: Provider<*> = CommonUtils2.singleProvider(this, 43)
    @JvmField val provider44: Provider<*> = CommonUtils2.singleProvider(this, 44)
    /**
     * Id 5 backs callManager() and is created near the end of the list, after ids up to 44.
     */
    @JvmField val callManagerProvider: Provider<*> = CommonUtils2.singleProvider(this, 5)
    @JvmField val provider45: Provider<*> = CommonUtils2.singleProvider(this, 45)
    @JvmField val provider47: Provider<*> = CommonUtils2.singleProvider(this, 47)
    @JvmField val provider46: Provider<*> = CommonUtils2.singleProvider(this, 46)
    @JvmField val provider48: Provider<*> = CommonUtils2.singleProvider(this, 48)
    @JvmField val provider50: Provider<*> = CommonUtils2.singleProvider(this, 50)
    @JvmField val provider49: Provider<*> = CommonUtils2.singleProvider(this, 49)
    @JvmField val provider52: Provider<*> = CommonUtils2.singleProvider(this, 52)
    @JvmField val provider51: Provider<*> = CommonUtils2.singleProvider(this, 51)
    @JvmField val provider53: Provider<*> = CommonUtils2.singleProvider(this, 53)
    @JvmField val provider54: Provider<*> = CommonUtils2.singleProvider(this, 54)
    @JvmField val provider55: Provider<*> = CommonUtils2.singleProvider(this, 55)
    @JvmField val provider56: Provider<*> = CommonUtils2.singleProvider(this, 56)
    @JvmField val provider57: Provider<*> = CommonUtils2.singleProvider(this, 57)
    @JvmField val provider58: Provider<*> = CommonUtils2.singleProvider(this, 58)
    @JvmField val provider60: Provider<*> = CommonUtils2.singleProvider(this, 60)
    @JvmField val provider59: Provider<*> = CommonUtils2.singleProvider(this, 59)
    @JvmField val provider61: Provider<*> = CommonUtils2.singleProvider(this, 61)
    @JvmField val provider62: Provider<*> = CommonUtils2.singleProvider(this, 62)
    @JvmField val provider64: Provider<*> = CommonUtils2.singleProvider(this, 64)
    @JvmField val provider63: Provider<*> = CommonUtils2.singleProvider(this, 63)
    @JvmField val provider65: Provider<*> = CommonUtils2.singleProvider(this, 65)
    @JvmField val provider66: Provider<*> = CommonUtils2.singleProvider(this, 66)
    @JvmField val provider68: Provider<*> = CommonUtils2.singleProvider(this, 68)
    @JvmField val provider67: Provider<*> = CommonUtils2.singleProvider(this, 67)
    @JvmField val provider69: Provider<*> = CommonUtils2.singleProvider(this, 69)
    @JvmField val provider70: Provider<*> = CommonUtils2.singleProvider(this, 70)
    @JvmField val provider72: Provider<*> = CommonUtils2.singleProvider(this, 72)
    @JvmField val provider71: Provider<*> = CommonUtils2.singleProvider(this, 71)

    companion object {
        // Gets the database from provider id 3 and returns its group DAO. A ClassCastException
        // follows if that provider yields anything but AppDatabase. checkNotNullFromProvides
        // throws NullPointerException if groupDao() returns null.
        @JvmStatic
        fun provideGroupDao(anyRouteObj: AppComponent): GroupDao = run {
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            Preconditions.checkNotNullFromProvides(source.groupDao())
        }

        // This follows the same pattern and checks as provideGroupDao, for the friend DAO.
        @JvmStatic
        fun provideFriendDao(anyRouteObj: AppComponent): FriendDao = run {
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            Preconditions.checkNotNullFromProvides(source.friendDao())
        }

        // This follows the same pattern and checks as provideGroupDao, for the member status DAO.
        @JvmStatic
        fun provideGroupMemberStatusDao(anyRouteObj: AppComponent): GroupMemberStatusDao = run {
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            Preconditions.checkNotNullFromProvides(source.groupMemberStatusDao())
        }

        // This follows the same pattern and checks as provideGroupDao, for the conversation DAO.
        @JvmStatic
        fun provideConversationDao(anyRouteObj: AppComponent): ConversationDao = run {
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            Preconditions.checkNotNullFromProvides(source.conversationDao())
        }

        // This follows the same pattern and checks as provideGroupDao, for the message DAO.
        @JvmStatic
        fun provideMessageDao(anyRouteObj: AppComponent): MessageDao = run {
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            Preconditions.checkNotNullFromProvides(source.messageDao())
        }

        // This follows the same pattern and checks as provideGroupDao, for the group member DAO.
        @JvmStatic
        fun provideGroupMemberDao(anyRouteObj: AppComponent): GroupMemberDao = run {
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            Preconditions.checkNotNullFromProvides(source.groupMemberDao())
        }
    }

    /**
     * The cast is only checked at call time and throws ClassCastException if provider id 5 yields
     * another type.
     */
    override fun callManager(): CallManager = callManagerProvider.get() as CallManager

    @Suppress("UNCHECKED_CAST")
    override fun getDisableFragmentGetContextFix(): Set<Boolean> {
        // Reading this field makes sure its class is initialized before the set is returned.
        val holder = BaseSet.marker
        // The cast does not check elements, so a non-Boolean element fails only when it is read as
        // a Boolean.
        return FragmentContextFixConfig.disabledSet as Set<Boolean>
    }

    /**
     * Provider id 1 must yield a NotificationHelper, or the cast throws ClassCastException.
     */
    override fun notificationHelper(): NotificationHelper = notificationHelperProvider.get() as
            NotificationHelper

    /**
     * Each call builds a new holder wrapping this component.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = ComponentHolder(component)

    /**
     * This uses the same holder type, with null as the second argument for service components.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilder = ComponentHolder(component,
        null)
}
