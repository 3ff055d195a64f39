// Stand-in for the Tingyun APM agent's per-runnable trace holder: holds nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSRunnableInspect {
}
