package messageui

/**
 * One-off UI events of MessageViewModel's event flow: the event classes of app/event, whose
 * common base is TimingHolderBase.
 */
typealias MessageEvent = app.core.TimingHolderBase
