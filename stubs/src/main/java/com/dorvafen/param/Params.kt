// Stand-in for the Dorvafen reader SDK's parameter types, which no registry serves. DorvafenDevice2
// names them only as parameter types, so they declare nothing.
package com.dorvafen.param

class BatchNoParam
class InputPinParam
class OpenDeviceParam
class WaitingCardParam
class WorkKeyMacParam
