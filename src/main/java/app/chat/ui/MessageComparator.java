/*
 * Orders chat Message objects by first asking a delegate comparator and, only on a tie, falling
 * back to one Message field picked by the kind code. Kind 0 uses the sequence number, kind 1 uses
 * the id, and any other kind uses the creation time. The arguments are cast to Message only when
 * the delegate reports a tie.
 */
package app.chat.ui;

import com.garvira.zone.app.domain.model.Message;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class MessageComparator implements Comparator {
    public final Comparator delegate;
    /**
     * Selects the tiebreak field. Values other than 0 and 1 all fall to createdAt.
     */
    public final int kind;

    public MessageComparator(Comparator comparator, int kind) {
        this.kind = kind;
        this.delegate = comparator;
    }

    // Breaks ties of the delegate by sequence number (unset sequences sort last), id or creation time.
    @Override
    public final int compare(Object obj, Object obj2) {
        int kind = this.kind;
        Comparator comparator = this.delegate;
        switch (kind) {
            case 0:
                int compare = comparator.compare(obj, obj2);
                if (compare != 0) {
                    return compare;
                }
                Message message = (Message) obj;
                // A seq of zero or below is replaced by Long.MAX_VALUE. For example, seq 5 against
                // seq 0 compares 5 with MAX_VALUE and puts seq 5 first. Two messages that both
                // lack a seq compare equal here.
                return ComparisonsKt.compareValues(Long.valueOf(message.getSeq() > 0 ? message.getSeq() : Long.MAX_VALUE), Long.valueOf(((Message) obj2).getSeq() > 0 ? ((Message) obj2).getSeq() : Long.MAX_VALUE));
            case 1:
                int compare2 = comparator.compare(obj, obj2);
                if (compare2 != 0) {
                    return compare2;
                }
                Message message2 = (Message) obj;
                Message message3 = (Message) obj2;
                // Ids are boxed and compared numerically, so a smaller id sorts earlier.
                return ComparisonsKt.compareValues(Long.valueOf(message2.getId()), Long.valueOf(message3.getId()));
            default:
                int compare3 = comparator.compare(obj, obj2);
                if (compare3 != 0) {
                    return compare3;
                }
                // Same pattern using createdAt, so on a tie the earlier creation time sorts first.
                return ComparisonsKt.compareValues(Long.valueOf(((Message) obj).getCreatedAt()), Long.valueOf(((Message) obj2).getCreatedAt()));
        }
    }
}
