package com.iss.tasksplus.gtasks;

/**
 * An entry of a remote list's children. Nothing reads its contents yet.
 */
public final class GChildEntity {
}
