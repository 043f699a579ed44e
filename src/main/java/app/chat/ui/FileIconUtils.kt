/*
 * Chooses an icon and colour for a file attachment and draws it with Compose. Two tables built
 * from three spec helpers drive the choice: an exact map keyed by lowercase extension and an
 * ordered list of MIME patterns. resolveFileIcon tries the extension first, then the MIME type,
 * then a generic default. It turns the matched spec into a FileIconInfo by settling its tint from
 * a fixed colour, the caller's colour or a grey fallback. FileTypeIcon then draws that
 * FileIconInfo as a drawable image when it carries a resource id, and as a tinted Material vector
 * otherwise.
 */
package app.chat.ui

import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Article
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.FolderZip
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material.icons.outlined.InsertDriveFile
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material.icons.outlined.Slideshow
import androidx.compose.material.icons.outlined.TableChart
import androidx.compose.material.icons.outlined.TextSnippet
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource

import com.jiexinmishi.securechat.R

/**
 * 文件扩展名 → 图标映射。
 */
private val extensionIcons: Map<String, FileIconSpec> = mapOf(
    // Excel
    "xlsx" to tintedVectorIcon(Icons.Outlined.TableChart, Color(0xFF52C41A)),
    "xls" to tintedVectorIcon(Icons.Outlined.TableChart, Color(0xFF52C41A)),
    "csv" to tintedVectorIcon(Icons.Outlined.TableChart, Color(0xFF52C41A)),

    // Word
    "doc" to vectorIcon(Icons.Outlined.Description),
    "docx" to vectorIcon(Icons.Outlined.Description),

    // PowerPoint
    "ppt" to tintedVectorIcon(Icons.Outlined.Slideshow, Color(0xFFFA8C16)),
    "pptx" to tintedVectorIcon(Icons.Outlined.Slideshow, Color(0xFFFA8C16)),

    // Video
    "mp4" to vectorIcon(Icons.Outlined.Videocam),
    "avi" to vectorIcon(Icons.Outlined.Videocam),
    "mov" to vectorIcon(Icons.Outlined.Videocam),
    "mkv" to vectorIcon(Icons.Outlined.Videocam),
    "wmv" to vectorIcon(Icons.Outlined.Videocam),
    "flv" to vectorIcon(Icons.Outlined.Videocam),
    "webm" to vectorIcon(Icons.Outlined.Videocam),

    // Audio
    "mp3" to tintedVectorIcon(Icons.Outlined.MusicNote, Color(0xFF722ED1)),
    "wav" to tintedVectorIcon(Icons.Outlined.MusicNote, Color(0xFF722ED1)),
    "flac" to tintedVectorIcon(Icons.Outlined.MusicNote, Color(0xFF722ED1)),
    "aac" to tintedVectorIcon(Icons.Outlined.MusicNote, Color(0xFF722ED1)),
    "ogg" to tintedVectorIcon(Icons.Outlined.MusicNote, Color(0xFF722ED1)),
    "wma" to tintedVectorIcon(Icons.Outlined.MusicNote, Color(0xFF722ED1)),

    // Image
    "jpg" to tintedVectorIcon(Icons.Outlined.Image, Color(0xFF52C41A)),
    "jpeg" to tintedVectorIcon(Icons.Outlined.Image, Color(0xFF52C41A)),
    "png" to tintedVectorIcon(Icons.Outlined.Image, Color(0xFF52C41A)),
    "gif" to tintedVectorIcon(Icons.Outlined.Image, Color(0xFF52C41A)),
    "bmp" to tintedVectorIcon(Icons.Outlined.Image, Color(0xFF52C41A)),
    "webp" to tintedVectorIcon(Icons.Outlined.Image, Color(0xFF52C41A)),
    "svg" to tintedVectorIcon(Icons.Outlined.Image, Color(0xFF52C41A)),

    // Text
    "txt" to tintedVectorIcon(Icons.Outlined.TextSnippet, Color(0xFF8C8C8C)),
    "log" to tintedVectorIcon(Icons.Outlined.TextSnippet, Color(0xFF8C8C8C)),

    // Archives — ZIP / RAR 使用 PNG 图标
    "zip" to iconWithResource(R.drawable.ic_file_zip, Color(0xFF8B582B)),
    "rar" to iconWithResource(R.drawable.ic_file_rar, Color(0xFFFFD05C)),
    "7z" to tintedVectorIcon(Icons.Outlined.FolderZip, Color(0xFFFAAD14)),
    "tar" to tintedVectorIcon(Icons.Outlined.FolderZip, Color(0xFFFAAD14)),
    "gz" to tintedVectorIcon(Icons.Outlined.FolderZip, Color(0xFFFAAD14)),

    // Markdown
    "md" to tintedVectorIcon(Icons.Outlined.Article, Color(0xFF595959)),

    // Code
    "js" to tintedVectorIcon(Icons.Outlined.Code, Color(0xFFFADB14)),
    "jsx" to tintedVectorIcon(Icons.Outlined.Code, Color(0xFFFADB14)),
    "ts" to vectorIcon(Icons.Outlined.Code),
    "tsx" to vectorIcon(Icons.Outlined.Code),
    "py" to tintedVectorIcon(Icons.Outlined.Code, Color(0xFF389E0D)),
    "go" to tintedVectorIcon(Icons.Outlined.Code, Color(0xFF13C2C2)),
    "java" to tintedVectorIcon(Icons.Outlined.Code, Color(0xFFF5222D)),
    "html" to tintedVectorIcon(Icons.Outlined.Code, Color(0xFFFA541C)),
    "css" to vectorIcon(Icons.Outlined.Code),
    "json" to tintedVectorIcon(Icons.Outlined.Code, Color(0xFF8C8C8C)),

    // PDF — 使用 PNG 图标
    "pdf" to iconWithResource(R.drawable.ic_file_pdf, Color(0xFF128FFF)),
)

/** MIME 类型前缀 → 图标映射 */
private val mimeTypeIcons: List<Pair<String, FileIconSpec>> = listOf(
    "image/" to tintedVectorIcon(Icons.Outlined.Image, Color(0xFF52C41A)),
    "video/" to vectorIcon(Icons.Outlined.Videocam),
    "audio/" to tintedVectorIcon(Icons.Outlined.MusicNote, Color(0xFF722ED1)),
    "application/zip" to iconWithResource(R.drawable.ic_file_zip, Color(0xFF8B582B)),
    "application/x-zip" to iconWithResource(R.drawable.ic_file_zip, Color(0xFF8B582B)),
    "application/vnd.rar" to iconWithResource(R.drawable.ic_file_rar, Color(0xFFFFD05C)),
    "application/x-rar" to iconWithResource(R.drawable.ic_file_rar, Color(0xFFFFD05C)),
    "application/pdf" to iconWithResource(R.drawable.ic_file_pdf, Color(0xFF128FFF)),
    "text/" to tintedVectorIcon(Icons.Outlined.TextSnippet, Color(0xFF8C8C8C)),
)

/**
 * Material Outlined 矢量图标，使用固定颜色。
 */
private fun tintedVectorIcon(vector: ImageVector, color: Color): FileIconSpec =
    FileIconSpec(icon = vector, fixedColor = color)

/**
 * Material Outlined 矢量图标，颜色由调用方传入。
 */
private fun vectorIcon(vector: ImageVector): FileIconSpec =
    FileIconSpec(icon = vector, useBrandColor = true)

/**
 * PNG 图标：使用指定 drawableRes + fixedColor，FolderZip 作为矢量图标。
 */
private fun iconWithResource(drawableRes: Int, fixedColor: Color): FileIconSpec =
    FileIconSpec(
        icon = Icons.Outlined.FolderZip,
        fixedColor = fixedColor,
        drawableRes = drawableRes
    )

/**
 * Generic file icon returned when nothing matches and never tinted with radioColor. Its grey also
 * stands in as the tint for any spec that neither asks for the caller's colour nor carries a fixed
 * one.
 */
private val defaultIcon = FileIconInfo(
    icon = Icons.Outlined.InsertDriveFile,
    color = Color(0xFF8C8C8C),
    drawableRes = null
)

/**
 * 根据文件扩展名或 MIME 类型返回对应图标。
 *
 * @param radioColor 未指定固定颜色的图标所使用的颜色
 * @param fileName 文件名（用于按扩展名匹配）
 * @param mimeType MIME 类型（用于回退匹配）
 */
fun resolveFileIcon(
    radioColor: Color,
    fileName: String? = null,
    mimeType: String? = null
): FileIconInfo {
    // 优先按扩展名
    if (fileName != null) {
        // Takes everything after the last dot and lowercases it, so "Report.v2.PDF" gives "pdf"
        // and "backup.tar.gz" gives "gz". A name with no dot is looked up whole.
        val ext = fileName.substringAfterLast('.').lowercase()
        // The extension wins: once it hits the table, the MIME type is never consulted, and a miss
        // falls through to the MIME lookup below.
        extensionIcons[ext]?.let {
            // Specs from vectorIcon take radioColor, while those from the other two helpers take
            // their fixed colour. For example, "docx" is drawn in radioColor, while "pptx" always
            // gets the orange from its entry.
            val tint = if (!it.useBrandColor) it.fixedColor ?: defaultIcon.color
            else radioColor
            // drawableRes is passed through unchanged, so zip, rar and pdf keep the resource id
            // that makes FileTypeIcon draw an image instead of the vector.
            return FileIconInfo(it.icon, tint, it.drawableRes)
        }
    }
    // 回退按 MIME 类型
    if (mimeType != null) {
        // Patterns are tried in list order and the first hit wins. Because contains also covers
        // startsWith, a pattern can match anywhere in the string. So
        // "application/x-zip-compressed" matches "application/x-zip" and gets the zip icon, while
        // "application/octet-stream" matches nothing.
        mimeTypeIcons.firstOrNull { mimeType.startsWith(it.first) || mimeType.contains(it.first) }
            ?.let {
                // Same tint rule as the extension branch, applied to the matched pair's spec.
                val tint = if (!it.second.useBrandColor) it.second.fixedColor ?: defaultIcon.color
                else radioColor
                return FileIconInfo(it.second.icon, tint, it.second.drawableRes)
            }
    }
    // Reached when both inputs are null or neither matched, e.g. "notes.xyz" with no MIME type.
    return defaultIcon
}

/**
 * 可复用的文件类型图标 Composable。
 * 当 FileIconInfo 带有 drawableRes 时渲染 PNG 图片，否则渲染 Material Vector。
 */
@Composable
fun FileTypeIcon(
    iconInfo: FileIconInfo,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = iconInfo.color
) {
    // Among the results resolveFileIcon returns, only specs built by iconWithResource carry a
    // resource id. So this branch is taken for zip, rar and pdf, whichever table matched.
    if (iconInfo.drawableRes != null) {
        // The image keeps its own colours: the tint parameter and iconInfo.color are both ignored
        // here, as is the FolderZip vector stored alongside.
        Image(
            painter = painterResource(iconInfo.drawableRes),
            contentDescription = contentDescription,
            modifier = modifier
        )
    } else {
        // On the vector path, tint defaults to the resolved colour, but a caller may override it,
        // for example to draw every icon in one colour.
        Icon(
            imageVector = iconInfo.icon,
            contentDescription = contentDescription,
            modifier = modifier,
            tint = tint
        )
    }
}
