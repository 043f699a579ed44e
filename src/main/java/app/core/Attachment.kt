package app.core

/**
 * State of the chat's file viewer (chat.components): NotDownloadedFile, DownloadingState,
 * ReadyFile or ErrorResult.
 */
abstract class Attachment
