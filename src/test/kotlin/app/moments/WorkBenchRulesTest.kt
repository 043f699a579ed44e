/*
 * Checks the workbench and almanac view models directly, with no screens involved, against
 * repositories that record each call. RecordingRepository serves paged daily reports, one
 * organization member and accepted submits. It logs the arguments of list and mail calls and keeps
 * every submitted draft. The tests run view-model work by idling the main looper, then compare the
 * resulting UI state with the recorded calls in order. The almanac test uses an anonymous
 * repository that can be switched from failing to succeeding.
 */
package app.moments

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateListOf
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.domain.model.Almanac
import com.garvira.zone.app.domain.model.DailyReport
import com.garvira.zone.app.domain.model.DailyReportPage
import com.garvira.zone.app.domain.model.DailyReportSubmitParam
import com.garvira.zone.app.domain.model.OrgMember
import com.garvira.zone.app.domain.repository.IAlmanacRepository
import com.garvira.zone.app.domain.repository.IWorkBenchRepository
import com.garvira.zone.app.domain.usecase.workbench.GetDailyReportsUseCase
import com.garvira.zone.app.domain.usecase.workbench.GetOrgMembersUseCase
import com.garvira.zone.app.domain.usecase.workbench.SubmitDailyReportsUseCase
import com.garvira.zone.app.domain.usecase.workbench.SubmitManagerMailboxUseCase
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel
import com.garvira.zone.app.presentation.moments.luck.AlmanacViewModel
import java.time.LocalDate
import kotlinx.coroutines.flow.update
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Rules the workbench and almanac jobs rest on, checked at the view models with repositories that
 * record calls.
 */
@RunWith(RobolectricTestRunner::class)
class WorkBenchRulesTest {

    /**
     * Keeps every list and mail request as a readable string in calls, and every submitted draft
     * in submitted, so tests can check both order and arguments.
     */
    private class RecordingRepository : IWorkBenchRepository {
        val calls = mutableListOf<String>()
        val submitted = mutableListOf<DailyReportSubmitParam>()
        /**
         * With total 3, page 1 answers ids 1 and 2 and page 2 answers id 3. Setting total to 1
         * would make page 1 answer only id 1.
         */
        var total = 3

        override suspend fun getDailyReports(startDate: String?, endDate: String?, page: Int, pageSize: Int): Result<DailyReportPage> {
            calls += "list $startDate..$endDate page=$page"
            // Two reports on the first page, the rest on the second.
            val ids = if (page == 1) listOf(1L, 2L).take(total) else (3L..total).toList()
            return Result.success(DailyReportPage(ids.map { DailyReport(it, "", "", "日报$it", "") }, total, page, pageSize))
        }

        override suspend fun getOrgMembers(): Result<List<OrgMember>> = Result.success(listOf(OrgMember(5, "zhang", "小张")))

        override suspend fun submitDailyReports(reports: List<DailyReportSubmitParam>): Result<List<DailyReport>> {
            submitted += reports
            return Result.success(emptyList())
        }

        override suspend fun submitManagerMailbox(summary: String, attachmentUrl: String?, isAnonymous: Boolean): Result<Unit> {
            calls += "mail $summary $attachmentUrl anonymous=$isAnonymous"
            return Result.success(Unit)
        }
    }

    private val repo = RecordingRepository()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * View models launch their work on the main looper, so idling it runs every queued step before
     * the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun workBench(): WorkBenchViewModel {
        // Uploads are not part of these rules: the manager is only allocated, its constructor never runs.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val uploads = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, OSSUploadManager::class.java) as OSSUploadManager
        return WorkBenchViewModel(
            GetDailyReportsUseCase(repo), SubmitDailyReportsUseCase(repo), GetOrgMembersUseCase(repo),
            SubmitManagerMailboxUseCase(repo), context, uploads
        ).also { idle() }
    }

    @Test
    fun reportPagesAreAppendedUntilTheTotalAndADateSearchAsksFromThatDateToToday() {
        val viewModel = workBench()
        // The initial load requested page 1 and got ids 1 and 2. hasMore is still true because 2
        // of the 3 reports are loaded.
        assertEquals(listOf(1L, 2L), viewModel.dailyReportsUiState.value.reports.map { it.id })
        assertTrue(viewModel.dailyReportsUiState.value.hasMore)

        viewModel.loadDailyReports(loadMore = true)
        idle()
        // loadMore asks for page 2 and appends id 3, giving 3 of 3, so hasMore turns false.
        assertEquals(listOf(1L, 2L, 3L), viewModel.dailyReportsUiState.value.reports.map { it.id })
        assertEquals(false, viewModel.dailyReportsUiState.value.hasMore)

        // Both searches are issued before one idle. The expected calls show each one reaching the
        // repository, the dated one as 2026-12-01 up to today and the cleared one as null to null.
        viewModel.searchDailyReportsByDate("2026-12-01")
        viewModel.searchDailyReportsByDate(null)
        idle()
        assertEquals(
            listOf("list null..null page=1", "list null..null page=2", "list 2026-12-01..${LocalDate.now()} page=1", "list null..null page=1"),
            repo.calls
        )
        // A refresh replaces the list rather than appending to it.
        assertEquals(listOf(1L, 2L), viewModel.dailyReportsUiState.value.reports.map { it.id })
    }

    @Test
    fun submitChecksEachDraftInOrderAndSendsTheTimesOfTheDraftDate() {
        val viewModel = workBench()
        val date = LocalDate.of(2026, 12, 15)
        // The draft starts with only an end time and content, so the first submit fails on the
        // missing start time.
        val drafts = mutableStateListOf(DailyReportDraftUi(date = date, endTime = "10时00分", content = "写代码"))
        var submitted = false
        // The number given to MomentsActionLambda is left as the test passes it. The assertions
        // below show the resulting lambda checking each draft and sending it.
        val submit = MomentsActionLambda(6, drafts, context, viewModel) { submitted = true }

        submit()
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast())
        drafts[0] = drafts[0].copy(startTime = "10时00分")
        // A start of 10时00分 equals the end time, and an equal start counts as invalid just like a
        // later one.
        submit()
        assertEquals("开始时间不能大于或等于结束时间", ShadowToast.getTextOfLatestToast())
        // Content made of spaces only counts as empty, so the third check fails even though both
        // times are now valid.
        drafts[0] = drafts[0].copy(startTime = "09时05分", content = "  ")
        submit()
        assertEquals("请输入今日工作总结", ShadowToast.getTextOfLatestToast())
        // None of the three failed attempts reached the repository.
        assertTrue(repo.submitted.isEmpty())

        // Surrounding spaces are trimmed before sending, so " 写代码 " arrives as 写代码.
        drafts[0] = drafts[0].copy(content = " 写代码 ")
        submit()
        idle()
        val sent = repo.submitted.single()
        // The picker texts 09时05分 and 10时00分 are combined with the draft's date of 2026-12-15,
        // giving values that begin 2026-12-15T09:05:00 and 2026-12-15T10:00:00.
        assertTrue(sent.startTime, sent.startTime.startsWith("2026-12-15T09:05:00"))
        assertTrue(sent.endTime, sent.endTime.startsWith("2026-12-15T10:00:00"))
        assertEquals("写代码", sent.content)
        assertTrue(submitted)
        // isSubmitting is cleared again once the submit finishes, and the onDone callback has run.
        assertEquals(false, viewModel.dailyReportsUiState.value.isSubmitting)
        // The list is loaded again after a submit.
        assertEquals("list null..null page=1", repo.calls.last())
    }

    @Test
    fun mailboxAndOrganizationKeepTheirOwnStatesAndTheMailSendsTheUploadedAttachment() {
        val viewModel = workBench()
        viewModel.loadOrganization()
        idle()
        assertEquals(listOf("小张"), viewModel.orgMembersUiState.value.members.map { it.nickname })
        // Loading the organization leaves the mailbox state at its defaults, which shows the two
        // states are kept apart.
        assertEquals(ManagerMailboxUiState(), viewModel.mailboxUiState.value)

        // Writing the backing state directly puts an attachment in place without going through the
        // upload manager, which this view model was built without.
        viewModel._mailboxState.update { it.copy(attachmentName = "a.pdf", attachmentUrl = "http://localhost/a.pdf") }
        var done = 0
        // A blank summary is dropped without calling the repository or onDone. That is why done
        // ends at 1 after two calls.
        viewModel.submitManagerMailbox("   ", ReportType.ANONYMOUS) { done++ }
        viewModel.submitManagerMailbox(" 建议 ", ReportType.ANONYMOUS) { done++ }
        idle()
        // The summary is trimmed, the attachment URL from the state is passed on, and ANONYMOUS
        // becomes isAnonymous=true.
        assertEquals("mail 建议 http://localhost/a.pdf anonymous=true", repo.calls.last())
        assertEquals(1, done)
        // A sent mail clears the form, attachment included.
        assertEquals(ManagerMailboxUiState(), viewModel.mailboxUiState.value)
        // Clearing the mailbox after the send leaves the organization members untouched.
        assertEquals(1, viewModel.orgMembersUiState.value.members.size)
    }

    @Test
    fun aLoadedAlmanacDateIsNotAskedAgainAndAFailureIsRetried() {
        val asked = mutableListOf<String>()
        var fail = true
        // Picks the 29-argument constructor and fills every argument with an empty string. The
        // test only varies gregorianDate afterwards through copy.
        val almanac = Almanac::class.java.constructors.first { it.parameterCount == 29 }.newInstance(*Array<Any>(29) { "" }) as Almanac
        val viewModel = AlmanacViewModel(object : IAlmanacRepository {
            override suspend fun getAlmanac(date: String): Result<Almanac> {
                asked += date
                return if (fail) Result.failure(Exception("网络异常")) else Result.success(almanac.copy(gregorianDate = date))
            }
        })
        val first = LocalDate.of(2026, 12, 15)
        viewModel.loadAlmanac(first)
        idle()
        // A failed load puts the exception's message into error.
        assertEquals("网络异常", viewModel.uiState.value.error)

        fail = false
        // retry asks again for the date that failed, and this time the answer succeeds, which also
        // clears the error.
        viewModel.retry()
        idle()
        assertEquals("2026-12-15", viewModel.uiState.value.almanac?.gregorianDate)
        assertNull(viewModel.uiState.value.error)

        viewModel.loadAlmanac(LocalDate.of(2026, 12, 16))
        viewModel.loadAlmanac(first)
        idle()
        // Only three requests were made: the failed 15th, its retry, and the 16th. Going back to
        // the 15th was answered without asking, and the state shows that date's almanac again.
        assertEquals(listOf("2026-12-15", "2026-12-15", "2026-12-16"), asked)
        assertEquals("2026-12-15", viewModel.uiState.value.almanac?.gregorianDate)
    }
}
