// Stand-in for a Java 8 runtime: Elasticsearch 1.x reads RuntimeMXBean.getBootClassPath(), which only Java 8 answers.
package com.telvizo.surecall.upgrade.stubs;

import java.lang.instrument.Instrumentation;

import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.implementation.FixedValue;
import net.bytebuddy.matcher.ElementMatchers;

/**
 * Java agent (Premain-Class of target/upgrade-agent.jar) that makes the JVM's RuntimeMXBean answer
 * an empty boot class path, as Java 8 does, instead of throwing UnsupportedOperationException.
 */
public class BootClassPathAgent {

    public static void premain(String arguments, Instrumentation instrumentation) {
        new AgentBuilder.Default()
                .ignore(ElementMatchers.none())
                .type(ElementMatchers.named("sun.management.RuntimeImpl"))
                .transform((builder, type, classLoader, module, domain) -> builder
                        .method(ElementMatchers.named("getBootClassPath"))
                        .intercept(FixedValue.value("")))
                .installOn(instrumentation);
    }
}
