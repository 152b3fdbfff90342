/*
 * Holds four unrelated two-argument functions chosen by kind, each reading its own target. Kind 0
 * turns a (bytesRead, totalBytes) report into a launched UpdateProgressCollector. Kinds 1 and 2
 * find the next match in a CharSequence from a start index and return its (index, length) pair, or
 * null if there is none. The remaining kind folds one context element into a running count and
 * checks that it agrees with the element stored in the target's J.
 */
package app.mobile.ui;

import app.lannoren.mobile.ui.UpdateRequiredActivity;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class DownloadProgressReporter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    // Selects which of the combined two-argument functions this instance performs.
    public final int kind;
    /**
     * Its type depends on kind: UpdateRequiredActivity for 0, a char array for 1, a List of String
     * for 2 and a q9.h_2 for any other value.
     */
    public final Object target;

    public DownloadProgressReporter(int kind, Object target) {
        super(2);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                long bytesRead = ((Number) obj).longValue();
                long totalBytes = ((Number) obj2).longValue();
                UpdateRequiredActivity updateRequiredActivity = (UpdateRequiredActivity) this.target;
                // Each report launches its own collector in the activity's lifecycle scope, so the
                // screen update runs as a separate coroutine for every pair.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(updateRequiredActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UpdateProgressCollector(updateRequiredActivity, bytesRead, totalBytes, null));
                return kotlin.Unit.INSTANCE;
            /* Library bodies (kotlin.text's findAnyOf and the coroutines flow-context check): no app path
               builds these kinds and they can't compile against the public API.
            case 1:
                CharSequence charSequence = (CharSequence) obj;
                int intValue = ((Number) obj2).intValue();
                c9.h_2.e(charSequence, "$this$$receiver");
                int index = k9.h_2.V(charSequence, (char[]) this.target, intValue, false);
                // A negative result from k9.h_2.V means no match and gives null; a match always
                // has length 1 because it is a single char.
                if (index < 0) {
                    return null;
                }
                return new o8.e_2(Integer.valueOf(index), 1);
            case 2:
                // Finds the first of the strings at or after the start index; yields (index, length).
                CharSequence charSequence2 = (CharSequence) obj;
                int intValue2 = ((Number) obj2).intValue();
                c9.h_2.e(charSequence2, "$this$$receiver");
                List list = (List) this.target;
                o8.e_2 found = null;
                // A single-string list skips the scan and searches for that string with k9.h_2.U
                // from the start index.
                if (list.size() == 1) {
                    int count = list.size();
                    if (count == 0) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    if (count != 1) {
                        throw new IllegalArgumentException("List has more than one element.");
                    }
                    String str = (String) list.get(0);
                    int position = k9.h_2.U(charSequence2, str, intValue2, 4);
                    if (position >= 0) {
                        found = new o8.e_2(Integer.valueOf(position), str);
                    }
                } else {
                    // A negative start is treated as 0; the scan walks positions from there toward
                    // the text's length in steps of 1.
                    int start = intValue2 >= 0 ? intValue2 : 0;
                    h9.c_2 range = new h9.c_2(start, charSequence2.length(), 1);
                    boolean isString = charSequence2 instanceof String;
                    int step = range.H;
                    int last = range.G;
                    // Strings and other CharSequences use different matchers, k9.p_2.K and
                    // k9.h_2.Z, but the same loop: at each position every candidate is tried in
                    // list order, and the first that matches wins.
                    if (isString) {
                        if ((step > 0 && start <= last) || (step < 0 && last <= start)) {
                            while (found == null) {
                                Iterator it = list.iterator();
                                Object next = null;
                                while (it.hasNext()) {
                                    Object candidate = it.next();
                                    String str2 = (String) candidate;
                                    String str3 = (String) charSequence2;
                                    if (k9.p_2.K(0, start, str2.length(), str2, str3, false)) {
                                        next = candidate;
                                        break;
                                    }
                                }
                                String str4 = (String) next;
                                if (str4 != null) {
                                    found = new o8.e_2(Integer.valueOf(start), str4);
                                } else if (start == last) {
                                    break;
                                } else {
                                    start += step;
                                }
                            }
                        }
                    } else if ((step > 0 && start <= last) || (step < 0 && last <= start)) {
                        while (found == null) {
                            Iterator it2 = list.iterator();
                            Object next2 = null;
                            while (it2.hasNext()) {
                                Object candidate2 = it2.next();
                                String str5 = (String) candidate2;
                                if (k9.h_2.Z(str5, 0, charSequence2, start, str5.length(), false)) {
                                    next2 = candidate2;
                                    break;
                                }
                            }
                            String str6 = (String) next2;
                            if (str6 != null) {
                                found = new o8.e_2(Integer.valueOf(start), str6);
                            } else if (start == last) {
                                break;
                            } else {
                                start += step;
                            }
                        }
                    }
                }
                if (found == null) {
                    return null;
                }
                // The matched string is replaced by its length, so both search kinds return
                // (index, length).
                return new o8.e_2(found.F, Integer.valueOf(((String) found.G).length()));
            default:
                // Folds one element into the count. The Job key needs a parent-chain check; any
                // other key must map to the very same element that the target's J holds for it.
                // When everything matches, a count of 3 becomes 4.
                int intValue3 = ((Number) obj).intValue();
                s8.g_2 element = (s8.g_2) obj2;
                s8.h_2 key = element.getKey();
                s8.g_2 collectorElement = ((q9.h_2) this.target).J.g(key);
                if (key == m9.u_2.G) {
                    m9.z0_2 expectedJob = (m9.z0_2) collectorElement;
                    m9.z0_2 job = (m9.z0_2) element;
                    while (true) {
                        if (job == null) {
                            job = null;
                            break;
                        }
                        // The walk climbs through parents only while the job is an r9.s_2; any
                        // other job stops it, and it must then equal expectedJob.
                        if (job == expectedJob || !(job instanceof r9.s_2)) {
                            break;
                        }
                        m9.j parentHandle = (m9.j) m9.j1_2.G.get((m9.j1_2) job);
                        if (parentHandle != null) {
                            job = parentHandle.getParent();
                        } else {
                            job = null;
                        }
                    }
                    if (job == expectedJob) {
                        if (expectedJob != null) {
                            // When both jobs are null the count is returned unchanged, so an
                            // absent Job adds nothing.
                            intValue3++;
                        }
                        return Integer.valueOf(intValue3);
                    }
                    throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + job + ", expected child of " + expectedJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
                }
                if (element != collectorElement) {
                    // Integer.MIN_VALUE keeps the count negative through later additions, so a
                    // single mismatch marks the whole result.
                    return Integer.MIN_VALUE;
                }
                return Integer.valueOf(intValue3 + 1);
            */
            default:
                return null;
        }
    }
}
