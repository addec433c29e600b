/* Empty stand-in for the maker's native engine libraries (libWIT9Kernel.so, libWIIM.so): the engines are the Java classes in stubs/, and this only lets System.loadLibrary succeed. */
