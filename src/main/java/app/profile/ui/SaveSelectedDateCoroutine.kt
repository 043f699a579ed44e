/*
 * Formats the picked millis in UTC as yyyy-MM-dd, stores the result in the edit state, then saves.
 * Formatting the same midnight in a zone west of UTC would give the previous day.
 */
package app.profile.ui

import com.garvira.zone.app.presentation.profile.EditProfileViewModel
import kotlinx.coroutines.flow.update
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 把日期选择器选中的日期（UTC 零点毫秒）存为 yyyy-MM-dd 生日并保存资料。
 */
internal suspend fun SaveSelectedDateCoroutine(viewModel: EditProfileViewModel, dateMillis: Long) {
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    val birthday = format.format(Date(dateMillis))
    viewModel._state.update { it.copy(birthday = birthday) }
    viewModel.saveProfile()
}
