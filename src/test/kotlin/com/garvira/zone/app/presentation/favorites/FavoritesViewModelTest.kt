/*
 * FavoritesViewModel runs on a fake repository that is built by name through fake. getFavorites
 * serves slices of `total` generated favorites and records each requested page. deleteFavorite
 * fails whenever deleteFails is set. The view model works on the main looper, so every call is
 * followed by idle(), which drains it before uiState is read.
 */
package com.garvira.zone.app.presentation.favorites

import android.os.Looper
import com.garvira.zone.app.data.remote.dto.response.ApiException
import com.garvira.zone.app.domain.model.Favorite
import com.garvira.zone.app.domain.repository.IFavoriteRepository
import com.garvira.zone.app.domain.usecase.favorite.DeleteFavoriteUseCase
import com.garvira.zone.app.domain.usecase.favorite.GetFavoritesUseCase
import friends.fake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Favorites list: paging by 20 with "load more", and delete that drops an item only once the server agrees. */
@RunWith(RobolectricTestRunner::class)
class FavoritesViewModelTest {

    /**
     * This holds the page numbers requested, in order, across every call in the test.
     */
    private val pages = mutableListOf<Int>()
    private var deleteFails = false

    private fun viewModel(total: Int): FavoritesViewModel {
        val repo = fake<IFavoriteRepository>(
            "getFavorites" to { args ->
                val page = args[0] as Int
                val size = args[1] as Int
                pages += page
                // One page is served per call. With total 25 and size 20, page 1 drops 0 and takes
                // ids 1–20, and page 2 drops 20 and takes 21–25, a short page.
                Result.success((1..total).map { Favorite(id = it.toLong(), type = "text", content = "收藏$it", createdAt = 0L) }.drop((page - 1) * size).take(size))
            },
            "deleteFavorite" to { _ -> if (deleteFails) Result.failure(ApiException(40401, "收藏不存在")) else Result.success(Unit) },
        )
        // The first page loads at construction, so the looper is drained before the view model is
        // returned.
        return FavoritesViewModel(GetFavoritesUseCase(repo), DeleteFavoriteUseCase(repo)).also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun loadMoreFetchesTheNextPageUntilAShortOne() {
        val vm = viewModel(total = 25)
        // A full first page of 20 leaves hasMore true.
        assertEquals(20, vm.uiState.value.favorites.size)
        assertTrue(vm.uiState.value.hasMore)

        vm.loadMore(); idle()
        assertEquals((1L..25L).toList(), vm.uiState.value.favorites.map { it.id })
        // The five-item second page is short, so hasMore turns false.
        assertFalse(vm.uiState.value.hasMore)
        vm.loadMore(); idle()
        // The third loadMore requests nothing, so only pages 1 and 2 were fetched.
        assertEquals(listOf(1, 2), pages)

        // A first page that is not full offers no "load more"
        assertFalse(viewModel(total = 3).uiState.value.hasMore)
    }

    @Test
    fun deleteRemovesTheFavoriteOnlyWhenTheServerAgrees() {
        val vm = viewModel(total = 3)
        // Deleting the middle item (id 2) succeeds, and only that item leaves the list.
        vm.deleteFavorite(vm.uiState.value.favorites[1]); idle()
        assertEquals(listOf(1L, 3L), vm.uiState.value.favorites.map { it.id })

        deleteFails = true
        vm.deleteFavorite(vm.uiState.value.favorites[0]); idle()
        assertEquals(listOf(1L, 3L), vm.uiState.value.favorites.map { it.id })
        // The failed delete keeps the list as it was and reports "删除失败: " plus the ApiException's
        // message.
        assertEquals("删除失败: 收藏不存在", vm.uiState.value.error)
    }
}
