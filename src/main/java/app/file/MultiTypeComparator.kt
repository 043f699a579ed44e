/*
 * Compares elements of the kind selected by fontSize; callers must pass elements of that kind,
 * since each branch casts both arguments unchecked and any other type throws ClassCastException.
 */
package app.file

import android.util.Rational
import app.heap.HeapObject
import app.heap.IdValue
import app.heap.SlotIdValue
import androidx.constraintlayout.core.SolverVariable
import kotlin.math.abs
import kotlin.math.sign

/**
 * fontSize picks the mode: 0 orders Rationals by closeness to colorByClass, 1 by SolverVariable id,
 * 2 by the first IntArray element, and anything else orders HeapObject/IdValue pairs (GC roots).
 */
class MultiTypeComparator(@JvmField val colorByClass: Any?, @JvmField val fontSize: Int) : Comparator<Any?> {
  override fun compare(o1: Any?, o2: Any?): Int {
    return when (fontSize) {
      0 -> {
        o1 as Rational; o2 as Rational
        if (o1 == o2) 0 else {
          val distance1 = abs(o1.toFloat() - (colorByClass as Rational).toFloat())
          val distance2 = abs(o2.toFloat() - colorByClass.toFloat())
          // Example: with colorByClass 1/2, 2/5 (distance 0.1) sorts before 1 (distance 0.5), and
          // equal distances such as 1/4 and 3/4 return 0.
          sign(distance1 - distance2).toInt()
        }
      }
      1 -> {
        o1 as SolverVariable; o2 as SolverVariable
        o1.id - o2.id
      }
      2 -> {
        o1 as IntArray; o2 as IntArray
        o1[0] - o2[0]
      }
      else -> {
        o1 as Pair<HeapObject, IdValue>
        o2 as Pair<HeapObject, IdValue>
        val (owningObject1, value1) = o1
        val (owningObject2, value2) = o2

        when {
          value1 is SlotIdValue && value2 !is SlotIdValue -> -1
          value1 !is SlotIdValue && value2 is SlotIdValue -> +1
          else -> {
            // The operands are swapped, so value classes sort by descending fully qualified name;
            // only equal class names fall through to comparing the owner names that colorByClass
            // returns.
            val cmp = value2::class.java.name.compareTo(value1::class.java.name)
            if (cmp == 0) {
              colorByClass as (HeapObject) -> String
              val ownerClassName1 = colorByClass(owningObject1)
              val ownerClassName2 = colorByClass(owningObject2)
              ownerClassName1.compareTo(ownerClassName2)
            } else cmp
          }
        }
      }
    }
  }
}
