package com.dranorex.sdk.flutter.base.interfaces;

import com.evmeto.lib.huskar.base.PatchRedirect;

/**
 * Desc: Interface for managing Flutter containers and their records.
 */
public interface IContainerManager {
    /**
     * Interface fields are implicitly public static final, so this always stays null and cannot be
     * assigned at runtime.
     */
    PatchRedirect patchRedirect = null;

    /**
     * Retrieves the top container record.
     *
     * @return The top {@link IContainerRecord}.
     */
    IContainerRecord getTopRecord();


    /**
     * Retrieves the container associated with the given unique ID.
     *
     * @param uniqueId The unique identifier of the container.
     * @return The corresponding {@link IFlutterViewContainer}.
     */
    IFlutterViewContainer getContainer(String uniqueId);

    /**
     * Retrieves the current container record.
     *
     * @return The current {@link IContainerRecord}.
     */
    IContainerRecord getCurrentRecord();

    /**
     * Checks whether there is any container currently managed.
     *
     * @return True if there is at least one container, false otherwise.
     */
    boolean hasContainer();

    /**
     * Obtains an {@link IOperateSync} instance for the given container.
     *
     * @param container The container to synchronize with.
     * @param flag A flag passed along with the container.
     * @return The corresponding {@link IOperateSync} instance.
     */
    IOperateSync obtainSync(IFlutterViewContainer container,Boolean flag);
}
