package app.heap

/** When an instance-field library-leak matcher of FlowFactory applies to a heap dump. */
interface FeedbackUiState : (HeapGraph) -> Boolean

/** When a static-field library-leak matcher of FlowFactory applies to a heap dump. */
interface QuickAccessContent : (HeapGraph) -> Boolean

/** FlowFactory's default condition (defaults-mask bit 8): the matcher applies to every dump. */
object EmptyTransform : FeedbackUiState, QuickAccessContent {
    override fun invoke(graph: HeapGraph) = true
}
