package com.garvira.zone.app

/**
 * TEMPORARY, branch `push` only: MainActivity.kt (the DI developer's) is not in this branch's build yet, and
 * PushRouter.buildRouteIntent names MainActivity::class, so NotificationHelper, JPushReceiver and the repositories
 * that use them could not compile here. Delete this file when merging the branch that brings MainActivity.kt in.
 */
class MainActivity : androidx.activity.ComponentActivity()
