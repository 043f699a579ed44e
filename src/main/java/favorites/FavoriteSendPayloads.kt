package favorites

import app.guard.AppUtils
import com.garvira.zone.app.domain.model.Favorite

/** 把收藏转成发往聊天的载荷（见 AppUtils.toFavoriteItem） */
fun Favorite.toFavoriteItem(): FavoriteSendPayload = AppUtils.toFavoriteItem(this)
