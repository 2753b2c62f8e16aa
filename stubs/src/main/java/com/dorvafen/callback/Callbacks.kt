// Stand-in for the Dorvafen reader SDK's callback types, which no registry serves. DorvafenDevice2
// names them only as parameter types, so they declare nothing.
package com.dorvafen.callback

interface AidCallback
interface BatchNoCallback
interface BatchSerialCallback
interface CancelCallback
interface ClearAidsCallback
interface ClearPubKeyCallback
interface DateTimeCallback
interface DeviceInfoCallback
interface ElectricityCallback
interface EnterFirmwareCallback
interface InputPinCallback
interface LoadMainKeyCallback
interface LoadWorkKeyCallback
interface MacCallback
interface OpenDeviceCallback
interface PubKeyCallback
interface QueryMainKeyCallback
interface SearchCallback
interface StopPbocCallback
interface UpdateFirmwareCallback
interface WaitingCardCallback
